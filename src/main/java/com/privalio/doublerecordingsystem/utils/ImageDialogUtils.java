/*
 * Helpers for the single-button image dialog: the prompt text is the only content set. The button
 * click dismisses, then notifies an optional OnSingleDialogListener, then records the click with
 * Sensors Data tracking.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.view.View;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.widgets.ImageCommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Static facade that shows ImageCommonDialog instances in the common_dialog style. It keeps no
 * reference to a shown dialog.
 */
public class ImageDialogUtils {
    private static int themeResId = R.style.common_dialog;

    public static void dismiss() {
    }

    /**
     * Convenience overload that passes a null listener, so the click only dismisses and tracks.
     */
    public static void showSingleDialog(Context context, String prompt) {
        showSingleDialog(context, prompt, null);
    }

    public static void showSingleDialog(Context context, String prompt, OnSingleDialogListener listener) {
        ImageCommonDialog dialog = new ImageCommonDialog(context, themeResId);
        dialog.setPrompt(prompt);
        // The handler captures the listener and checks it for null on each click, so passing null
        // never throws here.
        dialog.setSingleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSingleClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }
}
