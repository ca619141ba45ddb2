// Stands in for Tencent COS's TransferConfig: transfer settings; the code sets none, and the stand-in sends
// each object in one request.
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
