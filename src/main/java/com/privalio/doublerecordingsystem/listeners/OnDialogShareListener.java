/*
 * Dialog callback that passes the position of the selected share entry.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnDialogShareListener {
    void onDialogShare(int position);
}
