/*
 * Relays the Tencent IM connection lifecycle: connecting, success, failure with code and message,
 * being kicked offline, an expired user signature, and self-info updates.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public interface OnImConnectListener {
    void onConnecting();
    void onConnectSuccess();
    void onConnectFailed(int code, String error);
    void onKickedOffline();
    void onUserSigExpired();
    void onSelfInfoUpdated(V2TIMUserFullInfo info);
}
