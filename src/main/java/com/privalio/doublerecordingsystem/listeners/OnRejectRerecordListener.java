/*
 * No-argument callback signalling a rejected re-record; it passes no data.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnRejectRerecordListener {
    void onRejectRerecord();
}
