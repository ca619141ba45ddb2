/*
 * Dialog callback with confirm, cancel and a third play action.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnMultiDialogListener {
    void onDialogConfirm();

    void onDialogCancel();

    void onDialogPlay();
}
