/*
 * Process-wide singleton that holds at most one DownloadDialog reference at a time.
 * showDownloadDialog dismisses any showing dialog before it builds a new one. The progress and
 * file-position setters reach a dialog only while it is still showing, and otherwise do nothing.
 */
package com.privalio.doublerecordingsystem.managers;

import android.content.Context;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.widgets.DownloadDialog;

public class DownloadDialogManager {
    private int themeResId = R.style.common_dialog;
    private DownloadDialog mDownloadDialog;

    private DownloadDialogManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates sInstance lazily and thread-safely on the
     * first getInstance call.
     */
    private static class DialogManagerHolder {
        public final static DownloadDialogManager sInstance = new DownloadDialogManager();
    }

    public static DownloadDialogManager getInstance() {
        return DialogManagerHolder.sInstance;
    }

    public void showDownloadDialog(Context mContext, String fileName, String progress) {
        dismiss();
        mDownloadDialog = new DownloadDialog(mContext, themeResId);
        mDownloadDialog.setCurrentFilePosition(fileName);
        mDownloadDialog.setTotalFileCounts(progress);
        mDownloadDialog.show();
    }

    public void setCurrentProgress(float progress) {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.setProgress(progress);
        }
    }

    public void setCurrentFilePosition(String fileName) {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.setCurrentFilePosition(fileName);
        }
    }

    public void dismiss() {
        // The reference is cleared only when this call closes a dialog that is showing; otherwise
        // it stays until the next showDownloadDialog replaces it.
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
            mDownloadDialog = null;
        }
    }
}
