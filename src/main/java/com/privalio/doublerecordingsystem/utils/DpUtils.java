/*
 * Converts dp values to pixels by the screen density, rounded half up.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

/**
 * 描述：dp与px转换
 */
public class DpUtils {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 gives 27.5 + 0.5,
        // which is 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int dpToPixel(float dp, Context context) {
        return dip2px(context, dp);
    }
}
