/*
 * Writes the library's messages to logcat at debug level under the tag AppUpdate.
 */
package cn.calvedex.updateapplibrary.util;

import android.util.Log;

/**
 * 更新库日志
 */
public class LogUtils {

    private static final String TAG = "AppUpdate";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
