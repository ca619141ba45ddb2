/*
 * No-argument callback signalling that speech has finished; it passes no data.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSpeechFinishListener {
    void onSpeechFinish();
}
