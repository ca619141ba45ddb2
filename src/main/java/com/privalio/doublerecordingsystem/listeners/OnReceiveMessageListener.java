/*
 * Single-method callback that receives incoming messages as one String.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnReceiveMessageListener {
    void onReceiveMessages(String messages);
}
