/*
 * Generic lifecycle callback: subscribe, a typed success, complete, and a String failure message.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnResultListener<T> {
    void onSubscribe();

    void onSuccess(T result);

    void onComplete();

    void onFail(String errorMsg);
}
