/*
 * Callback pair: a no-argument success signal, or failure with an error-message string.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnOfflineSpeechInitListener {
    void OnOfflineSpeechInitSuccess();

    void OnOfflineSpeechInitFail(String errMsg);
}
