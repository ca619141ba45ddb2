/*
 * Execution outcome with a time value on success, or a time value and an integer error code on
 * failure.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnExecuteResultListener {
    void onExecuteSuccess(long time);
    void onExecuteFail(long time, int errorCode);
}
