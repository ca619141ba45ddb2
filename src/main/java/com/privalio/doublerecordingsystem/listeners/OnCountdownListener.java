/*
 * Countdown callback that receives each emitted Long value and then a completion call.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnCountdownListener {

    void onNext(Long value);
    void onComplete();
}
