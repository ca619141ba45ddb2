/*
 * Two-button dialog callback with one method for confirm and one for cancel.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnDialogListener {

    void onDialogConfirm();

    void onDialogCancel();
}
