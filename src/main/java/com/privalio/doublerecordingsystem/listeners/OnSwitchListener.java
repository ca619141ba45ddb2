/*
 * No-argument callback signalling a switch; it passes no data at all.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSwitchListener {
    void onSwitch();
}
