/*
 * Two-callback switch dialog contract: confirm carries an int which value, and cancel carries
 * nothing.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSwitchDialogListener {
    void onSwitchConfirm(int which);

    void onSwitchCancel();
}
