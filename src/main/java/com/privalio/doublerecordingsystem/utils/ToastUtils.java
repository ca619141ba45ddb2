/*
 * show and showLongToast convert the message to a String and route it through CustomToast, while
 * showLong uses the platform Toast directly with LENGTH_LONG.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence message) {
        // Calling toString on the message means a null message throws NullPointerException here.
        CustomToast.showToast(context, message.toString());
    }

    public static void showLongToast(Context context, CharSequence message) {
        CustomToast.showLongToast(context, message.toString());
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
