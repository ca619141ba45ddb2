/*
 * Single-method callback receiving a boxed Long interval, which can therefore be null.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSignIntervalListener {
    void onInterval(Long interval);
}
