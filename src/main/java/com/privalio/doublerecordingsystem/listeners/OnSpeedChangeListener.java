/*
 * Single-method callback reporting a speed change identified by an int flag.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSpeedChangeListener {
    void onSpeedChange(int flag);
}
