/*
 * Status callback: success passes a String, and failure passes an int status code and a message.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface StatusListener {
    void onSuccess(String object);

    void onFail(int statusCode, String msg);
}
