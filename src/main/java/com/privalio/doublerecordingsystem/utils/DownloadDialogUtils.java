/*
 * Static shortcuts to the DownloadDialogManager singleton; only showDownloadDialog checks anything
 * before forwarding.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.Context;

import com.privalio.doublerecordingsystem.managers.DownloadDialogManager;

public class DownloadDialogUtils {


    public static void showDownloadDialog(Context context, String title, String currentFilePosition) {
        // An Activity that is finishing or destroyed gets no dialog, and any other Context is
        // passed on unchecked.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        DownloadDialogManager.getInstance().showDownloadDialog(context, title, currentFilePosition);
    }

    /**
     * The progress value goes to the manager as given, with no range check here.
     */
    public static void setProgress(float p) {
        DownloadDialogManager.getInstance().setCurrentProgress(p);
    }

    public static void setCurrentFilePosition(String currentFilePosition) {
        DownloadDialogManager.getInstance().setCurrentFilePosition(currentFilePosition);
    }

    public static void dismiss() {
        DownloadDialogManager.getInstance().dismiss();
    }

}
