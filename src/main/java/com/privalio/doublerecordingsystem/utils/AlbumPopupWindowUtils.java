/*
 * Builds a bottom popup from layout_dialog_album that offers album, camera and camera-video rows
 * chosen from the accepted MIME types, and reports the user's choice once the popup closes.
 * showShareWindow inflates the view, sets row visibility, shows the popup, dims the activity
 * window and wires each button to store a code in flag and then dismiss. The dismiss listener
 * restores the window, passes flag to the OnShareListener and clears sharePopupWindow. Both fields
 * live on the single shared instance, so they always describe the most recently shown popup.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnShareListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AlbumPopupWindowUtils {
    /**
     * The holder class creates the single instance only when getInstance first touches it, and
     * class initialization guarantees that this happens once, even across threads.
     */
    private static class AlbumPopupWindowUtilsHolder{
        public static final AlbumPopupWindowUtils instance = new AlbumPopupWindowUtils();
    }

    public static AlbumPopupWindowUtils getInstance(){
        return AlbumPopupWindowUtilsHolder.instance;
    }

    /**
     * Choice code read by onDismiss: -1 means cancel, close or any dismissal without a row tap, 0
     * means album, 1 camera and 2 camera video.
     */
    private int flag = -1;
    private PopupWindow sharePopupWindow;

    public void showShareWindow(Activity activity, View rootView, String[] acceptTypes,final OnShareListener listener){
        LogUtils.d("TAG","acceptTypes----"+"-->"+acceptTypes.length);
        if (activity.isFinishing()) {
            return;
        }
        // Resetting here makes an outside-touch dismissal report -1 instead of the previous
        // popup's choice.
        flag = -1;
        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_album,null);
        TextView tv_album = popupWindowView.findViewById(R.id.tv_album);
        TextView tv_camera = popupWindowView.findViewById(R.id.tv_camera);
        View view_first = popupWindowView.findViewById(R.id.view_first);
        TextView tv_camera_video = popupWindowView.findViewById(R.id.tv_camera_video);
        View view_second = popupWindowView.findViewById(R.id.view_second);
        if (acceptTypes.length > 1) {
            tv_camera_video.setVisibility(View.VISIBLE);
            view_second.setVisibility(View.VISIBLE);
        }else if (acceptTypes.length == 1){
            if (acceptTypes[0].contains("video/")){
                tv_camera_video.setVisibility(View.VISIBLE);
                view_second.setVisibility(View.VISIBLE);
                tv_camera.setVisibility(View.GONE);
                view_first.setVisibility(View.GONE);
            }else if (acceptTypes[0].contains("image/")){
                tv_camera_video.setVisibility(View.GONE);
                view_second.setVisibility(View.GONE);
                tv_camera.setVisibility(View.VISIBLE);
                view_first.setVisibility(View.VISIBLE);
            }
        }
        ImageButton ib_close = popupWindowView.findViewById(R.id.ib_close);
        TextView tv_cancel = popupWindowView.findViewById(R.id.tv_cancel);

        DpUtils.dip2px(activity,250);
        // The background drawable and outside-touchable setting let a touch outside the content
        // dismiss the popup, which then reaches onDismiss with flag still -1.
        sharePopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        sharePopupWindow.setAnimationStyle(R.style.popwin_anim);
        Drawable popWindowBg  = activity.getDrawable(R.drawable.bg_dialog);
        sharePopupWindow.setBackgroundDrawable(popWindowBg);
        sharePopupWindow.setOutsideTouchable(true);
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setTouchable(true);
        sharePopupWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        // The activity window is dimmed to 0.6 alpha while the popup is open; onDismiss puts alpha
        // back to 1 and clears FLAG_DIM_BEHIND.
        final WindowManager.LayoutParams params  = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
                LogUtils.d("TAG","flag----->"+flag);
                // This runs on every dismissal path, so the listener receives one code per
                // dismissal.
                if(listener != null)
                    listener.onShareListener(flag);
                // Clearing the field makes isShowing return false and makes the click handlers'
                // null checks skip dismiss.
                sharePopupWindow = null;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler assigns flag before calling dismiss(), so the value is already in
                // place when onDismiss reads it.
                flag = -1;
                if (sharePopupWindow != null && sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = -1;
                if (sharePopupWindow != null && sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 0;
                if (sharePopupWindow != null && sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                if (sharePopupWindow != null && sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_camera_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                if (sharePopupWindow != null && sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * Returns true only while the popup from the latest showShareWindow call is still on screen.
     */
    public boolean isShowing() {
        return sharePopupWindow!=null && sharePopupWindow.isShowing();
    }
}
