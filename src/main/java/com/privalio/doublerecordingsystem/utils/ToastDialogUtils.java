/*
 * Static shortcuts that pass the context to the ToastDialogManager and ToastTipsManager
 * singletons; showToastDialog also forwards widthValue to showShareDialog.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.managers.ToastDialogManager;
import com.privalio.doublerecordingsystem.managers.ToastTipsManager;

public class ToastDialogUtils {

    public static void showToastDialog(Context context,int widthValue){
        ToastDialogManager.getInstance().showShareDialog(context,widthValue);
    }

    public static void showToastTipsDialog(Context context){
        ToastTipsManager.getInstance().showTipsDialog(context);
    }

}
