// Stands in for Tencent ASR's ServerException: a failure reported by the recognition service. This stand-in
// has no service, so none is ever raised.
package com.tencent.aai.exception;

public class ServerException extends Exception {
}
