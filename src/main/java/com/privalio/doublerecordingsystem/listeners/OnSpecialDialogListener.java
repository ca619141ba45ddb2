/*
 * Two-callback dialog contract: confirm carries an int which value, and cancel carries nothing.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSpecialDialogListener {
    void onDialogConfirm(int which);

    void onDialogCancel();
}
