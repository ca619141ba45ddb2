/*
 * Shows a bottom-anchored share popup over an activity and reports the tapped target to an
 * OnShareListener as 0, 1 or 2. A single static PopupWindow is kept across calls: it is created
 * only when null, and a call while it is showing closes it instead. Its dismiss listener restores
 * the window dimming and resets the field to null. Each call inflates and wires a fresh content
 * view. Every click handler dismisses the popup first and then notifies the listener, where there
 * is one, and the analytics click tracker.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnShareListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SharePopupWindowUtils {

    /**
     * Shared by every call and every activity; null means no popup exists. The dismiss listener
     * and the BadTokenException path reset it, so the next call builds a popup around that call's
     * new view.
     */
    private static PopupWindow sPopupWindow;

    /**
     * 显示分享弹窗
     * @param activity
     * @param rootView 底层view
     * @param shareMode 为0时隐藏朋友圈
     * @param listener
     */
    public static void showShareWindow(final Activity activity, View rootView, int shareMode, final OnShareListener listener) {
        // A new view is inflated on every call, but it becomes the popup's content only when
        // sPopupWindow is null further down.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout, null);
        ImageView friendImage = (ImageView) view.findViewById(R.id.img_friend_popup);
        ImageView circleImage = (ImageView) view.findViewById(R.id.img_circleOfFriend_popup);
        ImageView weworkImage = (ImageView) view.findViewById(R.id.img_wework_popup);
        LinearLayout llFriend = (LinearLayout) view.findViewById(R.id.ll_friends);
        LinearLayout llCircle = (LinearLayout) view.findViewById(R.id.ll_circle);
        LinearLayout llWework = (LinearLayout) view.findViewById(R.id.ll_wework);

        //shareMode为0时隐藏朋友圈
        if (shareMode == 0) {
            // GONE rather than INVISIBLE, so the other two targets close the gap. Any shareMode
            // other than 0 leaves all three targets visible.
            llCircle.setVisibility(View.GONE);
        }
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel_popup);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and isShowing check guards against the field having already been reset
                // by an earlier dismiss. Cancel closes the popup without calling the share
                // listener.
                if (null != sPopupWindow && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //微信好友
        friendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sPopupWindow && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                if (null != listener) {
                    // Indices map to the icons: 0 for the friend icon, 1 for the circle icon, 2
                    // for the work icon. A null listener means the tap only closes the popup.
                    listener.onShareListener(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //微信朋友圈
        circleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sPopupWindow && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                if (null != listener) {
                    listener.onShareListener(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //企业微信
        weworkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sPopupWindow && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                if (null != listener) {
                    listener.onShareListener(2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (null == sPopupWindow) {
            // Width fills the parent, and height is a fixed 480 pixels, since PopupWindow sizes
            // are in pixels. Focusable is true, and outside touches are enabled on the lines that
            // follow.
            sPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 480, true);
            sPopupWindow.setAnimationStyle(R.style.popwin_anim);
            sPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            sPopupWindow.setOutsideTouchable(true);
            sPopupWindow.setTouchable(true);
        }
        // Acts as a toggle: a call while the popup is up closes it, and a finishing activity gets
        // no popup.
        if (sPopupWindow.isShowing()) {
            sPopupWindow.dismiss();
        } else if (!activity.isFinishing()) {
            try {
                sPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Alpha 0.6 together with FLAG_DIM_BEHIND darkens the activity behind the popup.
                // onDismiss resets both values.
                lp.alpha = 0.6f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            } catch (WindowManager.BadTokenException e) {
                ToastUtils.show(activity, "分享失败");
                e.printStackTrace();
                sPopupWindow = null;
            }
        }
        if (sPopupWindow != null) {
            // Attached on every call, so it captures this call's activity. It restores alpha 1,
            // clears the dim flag, and nulls the field for the next call.
            sPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(lp);
                    sPopupWindow = null;
                }
            });
        }

    }
}
