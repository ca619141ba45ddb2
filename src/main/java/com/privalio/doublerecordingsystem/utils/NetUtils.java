/*
 * Passes the connected-network check to the update library's NetWorkUtils, so callers do not
 * depend on that library directly.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import cn.calvedex.updateapplibrary.util.NetWorkUtils;

/**
 * 描述：网络状态工具类
 */
public class NetUtils {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetwork(Context context) {
        return NetWorkUtils.isNetwork(context);
    }
}
