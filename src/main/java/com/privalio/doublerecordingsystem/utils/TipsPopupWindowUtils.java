/*
 * Shows a popup anchored to a view that lets the user pick one of three speed options, and reports
 * the choice through OnSpeedChangeListener. The option matching the current speed string is
 * highlighted when the popup opens. showPhotoWindow inflates the layout, builds the popup through
 * getPopupWindowInstance and places it relative to the anchor. It keeps the activity window's dim
 * flag set until the popup is dismissed, then styles and wires the three TextViews. Each option's
 * click handler recolors the buttons, reports a numeric code, dismisses the popup and records the
 * click with the analytics helper. A separate helper hides the navigation bar and reapplies
 * immersive flags whenever the system UI visibility changes.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TipsPopupWindowUtils {

    /**
     * speed is compared as an exact string, so a value such as "1.50" or " 6" matches no branch
     * and leaves the layout's default styling. fastPaper must equal "1" for the fast option to
     * appear.
     */
    public static void showPhotoWindow(final Activity activity, View parent, final OnSpeedChangeListener onSpeedChangeListener, String fastPaper, boolean isSpecialVip, String speed) {
        //1 定义一个View 用来指定要显示的布局
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_tips, null);
        // measure(0, 0) uses UNSPECIFIED specs, which gives the content its natural size; without
        // it, the measured width and height read below would be 0.
        contentView.measure(0, 0);
        int height = parent.getMeasuredWidth();
        int width = parent.getMeasuredHeight();
        //2 创建PopupWindows
        final PopupWindow pop = getPopupWindowInstance(activity, contentView);
        // These are the content's measured sizes from the measure call above, because the popup
        // wraps that same view.
        int offsetX = pop.getContentView().getMeasuredWidth();
        int offsetY = pop.getContentView().getMeasuredHeight();
        // The vertical offset passed to showAsDropDown is x = -(anchor height + content height) -
        // 15, which lifts the popup from below the anchor to 15 px above it. The horizontal offset
        // y = anchor width / 2 - content width / 2 centres the popup on the anchor. Example: an
        // anchor 100 wide and 40 high with content 200 wide and 60 high gives y = -50 and x =
        // -115.
        int x = -(width + offsetY) - 15;
        int y = -(offsetX / 2 - height / 2);
        pop.showAsDropDown(parent, y, x, Gravity.START);


        // Alpha is kept at 1 and FLAG_DIM_BEHIND is added on the activity window; the dismiss
        // listener below reverses both, so the two blocks must stay paired.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        // Runs on every dismissal, whether from an option click or a tap outside, so the flag
        // added above does not outlive the popup.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);

            }
        });

        TextView tv_normal = contentView.findViewById(R.id.tv_normal);
        TextView tv_fast = contentView.findViewById(R.id.tv_fast);
        TextView tv_artificial = contentView.findViewById(R.id.tv_artificial);
        LogUtils.d("TAG", "Speed----->" + speed);
        // The brand check decides which VIP speed strings map to which option. On the matched
        // brand, a VIP's "1.0" selects normal and "1.5" selects fast; elsewhere, "1.5" selects
        // normal and "2.2" selects fast. The non-VIP values "6", "10" and "0", and the VIP value
        // "0.0", behave the same in both branches.
        if ("OnePlus".equals(Build.BRAND)) {
            if (("6".equals(speed) && !isSpecialVip) || ("1.0".equals(speed) && isSpecialVip)) {
                // Each branch gives one option its checked drawable and dark text, and the other
                // two their unchecked drawables and white text. This is the same styling the click
                // handlers apply.
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_checked);
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_unchecked);
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_unchecked);
                tv_normal.setTextColor(Color.parseColor("#111A34"));
                tv_fast.setTextColor(Color.parseColor("#FFFFFF"));
                tv_artificial.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (("10".equals(speed) && !isSpecialVip) || ("1.5".equals(speed) && isSpecialVip)) {
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_checked);
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_unchecked);
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_unchecked);
                tv_fast.setTextColor(Color.parseColor("#ff111a34"));
                tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
                tv_artificial.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (("0".equals(speed) && !isSpecialVip) || ("0.0".equals(speed) && isSpecialVip)) {
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_checked);
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_unchecked);
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_unchecked);
                tv_artificial.setTextColor(Color.parseColor("#ff111a34"));
                tv_fast.setTextColor(Color.parseColor("#FFFFFF"));
                tv_normal.setTextColor(Color.parseColor("#FFFFFF"));

            }
        } else {
            if (("6".equals(speed) && !isSpecialVip) || ("1.5".equals(speed) && isSpecialVip)) {
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_checked);
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_unchecked);
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_unchecked);
                tv_normal.setTextColor(Color.parseColor("#111A34"));
                tv_fast.setTextColor(Color.parseColor("#FFFFFF"));
                tv_artificial.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (("10".equals(speed) && !isSpecialVip) || ("2.2".equals(speed) && isSpecialVip)) {
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_checked);
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_unchecked);
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_unchecked);
                tv_fast.setTextColor(Color.parseColor("#ff111a34"));
                tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
                tv_artificial.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (("0".equals(speed) && !isSpecialVip) || ("0.0".equals(speed) && isSpecialVip)) {
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_checked);
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_unchecked);
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_unchecked);
                tv_artificial.setTextColor(Color.parseColor("#ff111a34"));
                tv_fast.setTextColor(Color.parseColor("#FFFFFF"));
                tv_normal.setTextColor(Color.parseColor("#FFFFFF"));

            }
        }

        // GONE rather than INVISIBLE, so a hidden fast option takes no space in the popup layout.
        if ("1".equals(fastPaper)) {
            tv_fast.setVisibility(View.VISIBLE);
        } else {
            tv_fast.setVisibility(View.GONE);
        }


        // Click codes are 2 for normal, 3 for fast and 1 for the third option; they are
        // independent of the speed strings used above for highlighting. The listener is
        // null-checked, so the popup can be shown without one.
        tv_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_checked);
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_unchecked);
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_unchecked);
                tv_normal.setTextColor(Color.parseColor("#111A34"));
                tv_fast.setTextColor(Color.parseColor("#FFFFFF"));
                tv_artificial.setTextColor(Color.parseColor("#FFFFFF"));

                if (onSpeedChangeListener != null) {
                    onSpeedChangeListener.onSpeedChange(2);
                }
                // Dismissing here fires the dismiss listener, which clears the dim flag before the
                // click is tracked.
                pop.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_checked);
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_unchecked);
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_unchecked);

                tv_fast.setTextColor(Color.parseColor("#ff111a34"));
                tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
                tv_artificial.setTextColor(Color.parseColor("#FFFFFF"));

                if (onSpeedChangeListener != null) {
                    onSpeedChangeListener.onSpeedChange(3);
                }
                pop.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_artificial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_artificial.setBackgroundResource(R.drawable.shape_speed_artificial_checked);
                tv_fast.setBackgroundResource(R.drawable.shape_speed_fast_unchecked);
                tv_normal.setBackgroundResource(R.drawable.shape_speed_normal_unchecked);
                tv_artificial.setTextColor(Color.parseColor("#ff111a34"));
                tv_fast.setTextColor(Color.parseColor("#FFFFFF"));
                tv_normal.setTextColor(Color.parseColor("#FFFFFF"));

                if (onSpeedChangeListener != null) {
                    onSpeedChangeListener.onSpeedChange(1);
                }
                pop.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    /**
     * 获得PopupWindow 的实例
     */
    private static PopupWindow getPopupWindowInstance(Activity activity, View contentView) {
        // The constructor's focusable value of true is overridden by setFocusable(false) below.
        // With outside touch enabled and a background drawable set, a tap outside the popup
        // dismisses it.
        PopupWindow window = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.mystyle);
        window.setBackgroundDrawable(activity.getDrawable(R.drawable.bg_pop_tips));
        window.setOutsideTouchable(true);
        window.setFocusable(false);
        window.setTouchable(true);
        return window;
    }


    public static void dismiss() {
    }

    public static boolean isShowing() {
        return false;
    }

    public static void release() {
    }


    /**
     * Adds FLAG_NOT_FOCUSABLE so the window stops taking input focus; clearFocusNotAle removes the
     * flag again.
     */
    private static void focusNotAle(Window window) {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    //隐藏虚拟按键
    public static void hideNavigationBar(final Window window) {
        // Hides the navigation bar once. The listener then reapplies a fuller flag set on every
        // system UI visibility change, for example when a touch brings the bars back.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions;
                // On KITKAT and later, IMMERSIVE_STICKY lets swipe-revealed bars hide again on
                // their own; earlier levels use LOW_PROFILE instead. Both sets lay out content
                // behind the bars and also hide the status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }
}
