// Stands in for Tencent Cloud's QCloudClientException (qcloud-foundation): a failure on the client side,
// e.g. no credentials could be had.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {

    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
