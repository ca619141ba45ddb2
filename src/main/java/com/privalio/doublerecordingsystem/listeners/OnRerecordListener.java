/*
 * No-argument callback signalling a re-record request; it passes no data.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnRerecordListener {
    void onRerecord();
}
