/*
 * Lays the activity's content out under the status bar, which becomes either fully transparent or
 * tinted a dim translucent black.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描述：沉浸式状态栏，内容延伸到状态栏下
 */
public class Eyes {

    /**
     * @param hideStatusBarBackground true为完全透明，false保留半透明底色
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        // The translucent-status flag must be cleared and system bar backgrounds enabled, or the
        // window ignores the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : Color.parseColor("#33000000"));
        // Layout-fullscreen lets content extend under the status bar. Layout-stable keeps the
        // insets fixed even if the bars are hidden later.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
