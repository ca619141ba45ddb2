/*
 * Static helpers that read device and app facts: free RAM as formatted text, free and total
 * external-storage bytes, battery percentage, app version name and code, and an OS, model and
 * brand string. No state is kept between calls; the only shared data is the units table that
 * getUnit uses to build the log text for the storage queries.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public class InfoUtils {

    /**
     * Indexed by how many times getUnit divided by 1024; it has five entries, so the largest index
     * is 4.
     */
    private static String[] units = {"B", "KB", "MB", "GB", "TB"};

    public static String getCurrentMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Uses the platform's formatFileSize rather than getUnit, so its units and rounding follow
        // the platform and locale.
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    public static long queryStorage() {
        File sdcardFilesDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardFilesDir.getPath());
        long totalSize = sf.getTotalBytes();
        long availableSize = sf.getAvailableBytes();

        Log.d("statfs", "availableSize = " + getUnit(availableSize));
        // Returns raw bytes; the getUnit text is written only to the log.
        return availableSize;
    }

    public static long queryTotalStorage() {
        File sdcardFilesDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardFilesDir.getPath());
        long totalSize = sf.getTotalBytes();

        Log.d("statfs", "availableSize = " + getUnit(totalSize));
        return totalSize;
    }

    public static int getCurrentBatteryLevel(Context context) {
        int intProperty;
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Gives the remaining charge as a percentage of full capacity.
        intProperty = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return intProperty;
    }

    /**
     * Example: 1536 is divided once, giving index 1 and " 1.50 KB". Exactly 1024 is not greater
     * than 1024, so it gives " 1024.00 B". Values above TB stay in TB, and the text always starts
     * with a space.
     */
    public static String getUnit(float capacity) {

        int index = 0;
        while (capacity > 1024 && index < 4) {
            index++;
            capacity /= 1024;
        }

        return String.format(Locale.getDefault(), " %.2f %s", capacity, units[index]);
    }

    /**
     * 利用PackageManager来获取当前应用版本号
     */
    public static String getVersionName(Context context) {
        // 获取包管理对象
        PackageManager packageManager = context.getPackageManager();
        try {
            // 利用包管理对象来获取包对象->获取清单文件跟标签version节点的所有数据
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // On NameNotFoundException a toast is shown and null is returned, so callers must
            // handle a null name.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 名字没有被发现异常
            ToastUtils.show(context, "获取版本号失败！");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 利用PackageManager来获取当前应用版本号code
     */
    public static int getVersionCode(Context context) {
        // 获取包管理对象
        PackageManager packageManager = context.getPackageManager();
        try {
            // 利用包管理对象来获取包对象->获取清单文件跟标签version节点的所有数据
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 名字没有被发现异常
            ToastUtils.show(context, "获取版本号失败！");
            e.printStackTrace();
        }
        // Returned only after the lookup fails, as a marker that no version code was found.
        return -1;
    }

    /**
     * 获取运行平台信息
     */
    public static String getOSInfo() {
        // Joins release, model and brand with hyphens, in that order.
        String hard = android.os.Build.VERSION.RELEASE + "-" + android.os.Build.MODEL + "-" + android.os.Build.BRAND;
        return hard;
    }
}
