/*
 * Callback that passes the position of a message marked as already read.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnMessageAlreadyReadListener {
    void onMessageAlreadyRead(int position);
}
