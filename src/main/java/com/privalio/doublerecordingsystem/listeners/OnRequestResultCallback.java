/*
 * Generic request callback: success delivers a typed result T, and failure delivers only a String.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnRequestResultCallback<T> {
    void onRequestSuccess(T result);

    void onRequestFailed(String e);
}
