/*
 * Static facade that passes share-dialog requests, with every argument unchanged, to the
 * ShareDialogManager singleton. One call includes checkedIndex and shareType for the main dialog;
 * the other omits them for sharing with other apps. The listener is handed on as is.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.listeners.OnDialogShareListener;
import com.privalio.doublerecordingsystem.managers.ShareDialogManager;

public class ShareDialogUtils {
    /**
     * 显示分享的dialog
     * @param context 上下文
     * @param listener 分享平台的监听器
     */
    public static void showShareDialog(Context context, int checkedIndex, String title,String content, String pathUrl,String imageUrl,int shareType, OnDialogShareListener listener) {
        ShareDialogManager.getInstance().showShareDialog(context,checkedIndex,title,content, pathUrl,imageUrl, shareType, listener);
    }

    /**
     * 其他应用分享的dialog
     * @param context 上下文
     * @param listener 分享平台的监听器
     */
    public static void showOtherShareDialog(Context context, String title,String content, String pathUrl,String imageUrl, OnDialogShareListener listener){
        ShareDialogManager.getInstance().showOtherShareDialog(context,title,content,pathUrl,imageUrl,listener);
    }
}
