/*
 * Connection outcome callback: success with no data, or failure with an integer error code.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnConnectListener {
    void onSuccess();
    void onFail(int errorCode);
}
