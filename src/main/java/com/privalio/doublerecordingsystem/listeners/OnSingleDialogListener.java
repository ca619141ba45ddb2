/*
 * No-argument callback that DialogUtils and ImageDialogUtils call after dismissing a one-button
 * dialog on click.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSingleDialogListener {
    void onSingleClick();
}
