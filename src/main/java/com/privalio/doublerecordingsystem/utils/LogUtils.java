/*
 * Forwards messages to android.util.Log only when the shared static level is at or below the
 * calling method's severity. With level left at its default of DISABLE, every method drops its
 * message.
 */
package com.privalio.doublerecordingsystem.utils;

import android.util.Log;

public class LogUtils {

    /***************************** The level to log ******************************/

    public static final int NOTHING = 0;

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;

    /**
     * DISABLE (6) is above ERROR (5), so with this level no method logs. Setting level to WARN (4)
     * lets only w and e through.
     */
    public static final int DISABLE = 6;

    //默认這个是级别
    public static int level = DISABLE;

    public static void v(String tag, String msg) {
        if (level <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (level <= DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= ERROR) {
            Log.e(tag, msg);
        }
    }

}
