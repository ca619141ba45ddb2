// Stands in for Tencent COS's TransferStateListener: each state a transfer task enters.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
