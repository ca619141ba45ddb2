/*
 * Shows the common switch dialog through the SwitchDialogManager singleton with one static call,
 * passing the listener through unchanged.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.listeners.OnSwitchDialogListener;
import com.privalio.doublerecordingsystem.managers.SwitchDialogManager;

public class SwitchDialogUtils {
    public static void showSwitchDialog(Context context, OnSwitchDialogListener listener) {
        SwitchDialogManager.getInstance().showCommonDialog(context, listener);
    }

}
