/*
 * Caches the real screen width, height and density in static fields shared by the whole process.
 * init reads them from an Activity's default display, and the getters return them. Before init
 * runs, every getter returns 0.
 */
package com.privalio.doublerecordingsystem.newrealtime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕参数：录屏前由页面初始化，录屏按此尺寸和密度建虚拟屏
 */
public class CommonUtil {
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sScreenDensity;

    /**
     * 读取当前页面所在屏幕的真实宽高（含系统栏）和密度
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        // densityDpi is dots per inch, not the scale factor held in metrics.density.
        sScreenDensity = metrics.densityDpi;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static int getScreenDensity() {
        return sScreenDensity;
    }
}
