/*
 * Shows a toast centered on screen whose content is a bold white TextView on the
 * bg_documents_toast drawable; the two methods differ only in LENGTH_SHORT versus LENGTH_LONG.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;

public class CustomToast {

    public static void showToast(Context context, String message) {
        // The label is built with the caller's context, while the Toast itself is created with the
        // application context from RecordApplication.
        TextView miaoToast = new TextView(context);
        miaoToast.setText(message);
        miaoToast.setGravity(Gravity.CENTER);
        miaoToast.setTextColor(Color.WHITE);
        miaoToast.setTypeface(Typeface.DEFAULT_BOLD);
        // The padding is in pixels, not dp, so its visible size changes with screen density.
        miaoToast.setPadding(30, 18, 30, 18);
        miaoToast.setBackgroundResource(R.drawable.bg_documents_toast);

        Toast toast = new Toast(RecordApplication.getContext());
        toast.setView(miaoToast);
        // CENTER_VERTICAL with zero offsets puts the toast at the middle of the screen height.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    public static void showLongToast(Context context, String message) {
        TextView miaoToast = new TextView(context);
        miaoToast.setText(message);
        miaoToast.setGravity(Gravity.CENTER);
        miaoToast.setTextColor(Color.WHITE);
        miaoToast.setTypeface(Typeface.DEFAULT_BOLD);
        miaoToast.setPadding(30, 18, 30, 18);
        miaoToast.setBackgroundResource(R.drawable.bg_documents_toast);

        Toast toast = new Toast(RecordApplication.getContext());
        toast.setView(miaoToast);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
