/*
 * Single no-argument callback for a back action.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnBackListener {
    void onBack();
}
