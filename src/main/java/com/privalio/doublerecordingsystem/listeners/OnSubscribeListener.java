/*
 * Payload-free lifecycle callback: next, error with a message string, completion and subscription.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSubscribeListener {
    void onNext();

    void onError(String msg);

    void onComplete();

    void onSubscribe();
}
