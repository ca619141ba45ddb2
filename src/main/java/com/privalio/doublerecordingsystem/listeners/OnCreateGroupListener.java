/*
 * No-argument callback for a successfully created group.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnCreateGroupListener {
    void onCreateGroupSuccess();
}
