/*
 * Execution outcome with a time value, plus an integer error code on failure.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnExecuteRecordingScreenListener {
    void onExecuteSuccess(long time);
    void onExecuteFail(long time, int errorCode);
}
