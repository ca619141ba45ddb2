// Stands in for Tencent COS's CosXmlServiceException: the object store answered with an error (HTTP status,
// its error code and message).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(int statusCode, String errorCode, String errorMessage) {
        super(errorCode + " (" + statusCode + "): " + errorMessage);
    }
}
