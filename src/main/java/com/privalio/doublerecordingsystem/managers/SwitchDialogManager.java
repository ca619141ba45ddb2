/*
 * Shows an environment-switch dialog on the shared instance and passes the chosen environment flag
 * back through the caller's listener. A radio-group callback stores each selection in a field. The
 * confirm button dismisses the dialog and reports that stored value, and the cancel button
 * dismisses it and reports a cancel. Both buttons then send a view-click event to Sensors Data.
 */
package com.privalio.doublerecordingsystem.managers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnRadioGroupCheckListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchDialogListener;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.widgets.SwitchDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 描述：切换环境对话框管理类
 */

public class SwitchDialogManager {

    private int themeResId = R.style.common_dialog;

    private SwitchDialogManager() {

    }

    public static SwitchDialogManager getInstance() {
        return DialogManagerHolder.sInstance;
    }

    private static class DialogManagerHolder {

        public static final SwitchDialogManager sInstance = new SwitchDialogManager();

    }

    /**
     * Lives on the singleton, not on each dialog, so it keeps its value between dialogs.
     * Confirming without touching the radio group reports the last selection from any earlier
     * dialog, or 0 if nothing has ever been selected.
     */
    private int mEnvironmentFlag = 0;  // 环境标识



    /**
     * 展示切换环境对话框
     * @param onSwitchDialogListener 对话框监听器
     * */
    public void showCommonDialog(Context context, final OnSwitchDialogListener onSwitchDialogListener) {
        // Returns without showing anything if the activity is finishing, because adding a dialog
        // window to an activity that is going away can fail. Contexts that are not activities skip
        // this check.
        if (context instanceof Activity){
            Activity activity = ((Activity) context);
            if (activity.isFinishing()){
                return;
            }
        }
        final SwitchDialog switchDialog = new SwitchDialog(context, themeResId);
        switchDialog.setRadioGroupListener(new OnRadioGroupCheckListener() {
            @Override
            public void onRadioGroupCheck(int flag) {
                mEnvironmentFlag = flag;
                LogUtils.d("TAG", "flag------>" + flag);
            }
        });
        switchDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener receives the flag.
                switchDialog.dismiss();
                if (null != onSwitchDialogListener){
                    onSwitchDialogListener.onSwitchConfirm(mEnvironmentFlag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        switchDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDialog.dismiss();
                if (null != onSwitchDialogListener){
                    onSwitchDialogListener.onSwitchCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        switchDialog.show();
    }

    public void dismiss(){

    }
}
