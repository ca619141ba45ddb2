/*
 * Gives the implementer the dialog's bubble progress view and its progress label, so it can update
 * the download progress shown.
 */
package com.privalio.doublerecordingsystem.listeners;

import android.widget.TextView;

import com.privalio.doublerecordingsystem.views.BubbleProgressView;

public interface OnDialogDownloadProgressListener {
    void OnDialogDownloadProgress(BubbleProgressView progressCard, TextView tvProgress);
}
