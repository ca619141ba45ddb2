// Stands in for Tencent COS's TransferState: the states of an upload or download task.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    FAILED,
    CANCELED,
    UNKNOWN
}
