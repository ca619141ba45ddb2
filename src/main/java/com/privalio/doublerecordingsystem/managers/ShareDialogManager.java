/*
 * Builds and shows the two share dialogs and turns their button clicks into numeric codes for the
 * caller: 1 for the applicant button, 2 for the insured button and 3 for the back button. Each
 * call creates a new dialog, wires three click listeners that close over that dialog and the
 * caller's listener, copies the names and flags into it and then shows it. The only state kept on
 * the shared instance is the theme resource. In every handler that closes the dialog, the dialog
 * is dismissed before the listener runs, and each click ends with a view-click event sent to the
 * Sensors Data auto-track helper.
 */
package com.privalio.doublerecordingsystem.managers;

import android.content.Context;
import android.view.View;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnDialogShareListener;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.widgets.ShareCommonDialog;
import com.privalio.doublerecordingsystem.widgets.ShareOtherDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 描述：分享弹窗管理类
 */

public class ShareDialogManager {

    /**
     * Style resource passed to every dialog this manager creates.
     */
    private int themeResId = R.style.common_dialog;

    /**
     * Private so that the holder below is the only way to get an instance.
     */
    private ShareDialogManager() {

    }

    /**
     * The holder class is loaded on the first call here, so the instance is created lazily, and
     * JVM class initialisation guarantees it is created once.
     */
    public static ShareDialogManager getInstance() {
        return DialogManagerHolder.sInstance;
    }

    private static class DialogManagerHolder {

        public static final ShareDialogManager sInstance = new ShareDialogManager();

    }

    /**
     * 展示分享对话框
     * @param applicantName 投保人名称
     * @param insuredName 被保人名称
     * @param applicantShareFlag 投保人分享标识
     * @param insuredShareFlag 被保人分享标识
     * @param onDialogShareListener 对话框监听器
     * */
    public void showShareDialog(final Context context, final int flag, String applicantName, String insuredName, String applicantShareFlag,
                                String insuredShareFlag, int sceneFlag, final OnDialogShareListener onDialogShareListener) {
        // A fresh dialog is made on every call, and the manager keeps no reference to it, so only
        // its own click handlers close it.
        final ShareCommonDialog shareCommonDialog = new ShareCommonDialog(context, themeResId);
        shareCommonDialog.setShareApplicantListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCommonDialog.dismiss();
                if (null != onDialogShareListener){
                    onDialogShareListener.onDialogShare(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // When flag is 0 the insured button shows a toast, leaves the dialog open and fires no
        // callback. Any other value dismisses the dialog and reports code 2.
        shareCommonDialog.setShareInsuredListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0){
                    ToastUtils.show(context,"当前场景，被保人不参与录制，无需分享链接。");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else  {
                    shareCommonDialog.dismiss();
                    if (null != onDialogShareListener){
                        onDialogShareListener.onDialogShare(2);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });

        shareCommonDialog.setShareBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCommonDialog.dismiss();
                if (null != onDialogShareListener){
                    onDialogShareListener.onDialogShare(3);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // All texts and flags are set before show(), so the dialog has its content when it first
        // appears. flag also goes to setInsuredEnable, which matches the click handling above.
        shareCommonDialog.setApplicantName(applicantName);
        shareCommonDialog.setInsuredName(insuredName);
        shareCommonDialog.setApplicantShareFlag(applicantShareFlag);
        shareCommonDialog.setInsuredShareFlag(insuredShareFlag);
        shareCommonDialog.setInsuredEnable(flag);
        shareCommonDialog.setSceneFlag(sceneFlag);
        shareCommonDialog.show();
    }

    /**
     * Same codes as showShareDialog, but the insured button always dismisses and reports 2,
     * because there is no flag check and no scene flag here.
     */
    public void showOtherShareDialog(final Context context, String applicantName, String insuredName, String applicantShareFlag, String insuredShareFlag, final OnDialogShareListener onDialogShareListener){
        final ShareOtherDialog otherDialog = new ShareOtherDialog(context,themeResId);
        otherDialog.setShareApplicantListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherDialog.dismiss();
                if (null != onDialogShareListener){
                    onDialogShareListener.onDialogShare(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        otherDialog.setShareInsuredListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherDialog.dismiss();
                if (null != onDialogShareListener){
                    onDialogShareListener.onDialogShare(2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        otherDialog.setShareBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherDialog.dismiss();
                if (null != onDialogShareListener){
                    onDialogShareListener.onDialogShare(3);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        otherDialog.setApplicantName(applicantName);
        otherDialog.setInsuredName(insuredName);
        otherDialog.setApplicantShareFlag(applicantShareFlag);
        otherDialog.setInsuredShareFlag(insuredShareFlag);
        otherDialog.show();
    }

    public void dismiss(){

    }

    public void dismiss_other(){

    }
}
