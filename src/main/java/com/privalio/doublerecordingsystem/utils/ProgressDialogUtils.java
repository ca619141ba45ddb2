/*
 * Keeps at most one loading dialog for the whole app in a lazily created singleton. The show
 * methods skip a finishing or destroyed Activity, dismiss any visible dialog and build a new
 * dialog that the user cannot cancel; setLabel changes the text of a visible dialog in place and
 * otherwise builds one. The reference is cleared only when dismiss finds the dialog showing, so
 * whether a new dialog is built depends on that state.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.Context;

import com.privalio.doublerecordingsystem.widgets.ProgressDialog;

/**
 * ProgressDialogUtils加载进度条.
 */

public class ProgressDialogUtils {

    private ProgressDialog mProgressDialog;

    /**
     * The holder class gives lazy, thread-safe creation on the first getInstance call without
     * explicit locking.
     */
    private static class ProgressDialogHolder {
        public static final ProgressDialogUtils sInstance = new ProgressDialogUtils();
    }

    public static ProgressDialogUtils getInstance() {
        return ProgressDialogHolder.sInstance;
    }

    /**
     * 显示加载弹窗dialog
     */
    public void showLoading(Context context, String message) {

        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if( activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }

        // After dismiss() the field is null only if the old dialog was showing; a dialog that is
        // held but hidden keeps the field set, and then nothing new is built or shown.
        dismiss();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            LogUtils.d("1234", "mProgressDialog----->" + mProgressDialog);
            mProgressDialog.setCancellable(false)
                           .setLabel(message)
                           .setMaxProgress(100)
                           .show();
        }
    }


    /**
     * 显示视频加载弹窗dialog
     */
    public void showVideoLoading(Context context, String message) {

        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if( activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }

        dismiss();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            // Same as showLoading, plus a details line asking the user to wait and not leave the
            // page.
            mProgressDialog.setCancellable(false)
                    .setLabel(message)
                    .setDetailsLabel("请耐心等待，勿退出页面")
                    .setMaxProgress(100)
                    .show();
        }
    }


    /**
     * 设置dialog的信息
     */
    public void setLabel(Context context, String message) {
        // An existing but hidden dialog is replaced through showVideoLoading. With none at all,
        // one is created here after the same Activity state check.
        if (mProgressDialog != null) {
            if (isShowing()) {
                mProgressDialog.setLabel(message);
            }
            else{
                // Cleared first because dismiss() inside showVideoLoading leaves a hidden dialog
                // referenced, which would make it skip building.
                mProgressDialog = null;
                showVideoLoading(context,message);
            }
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                if( activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
            }
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCancellable(false)
                    .setLabel(message)
                    .setDetailsLabel("请耐心等待，勿退出页面")
                    .setMaxProgress(100)
                    .show();
        }
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Only a showing dialog is dismissed and released; a hidden one stays referenced.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }


}
