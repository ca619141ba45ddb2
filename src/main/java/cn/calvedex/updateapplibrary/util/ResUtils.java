/*
 * Keeps the application context so library code can read string resources by id.
 * AppUpdateUtils.init must run before getString is called.
 */
package cn.calvedex.updateapplibrary.util;

import android.content.Context;

/**
 * 读取字符串资源，Context在AppUpdateUtils.init时保存
 */
public class ResUtils {

    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }
}
