/*
 * Reads and writes simple settings in one app-private SharedPreferences file, which getSp opens by
 * name on every call, so each method works from any Context and the class keeps no state of its
 * own. Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a write already sees the new value.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 描述：SharedPreferences存取工具类
 */
public class SPUtils {

    private static final String FILE_NAME = "record_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns an empty string, not null, when the key was never written, so callers can't tell
        // a missing key from a stored empty value.
        return getSp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    /**
     * 对象以JSON字符串保存
     */
    public static void putObject(Context context, String key, Object value) {
        // Stores the object as a fastjson JSON string under the key; it can be read back with
        // getString and parsed by the caller.
        putString(context, key, JSON.toJSONString(value));
    }
}
