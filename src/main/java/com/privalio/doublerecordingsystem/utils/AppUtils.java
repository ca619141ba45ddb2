/*
 * Opens the system installer for an APK file, and reads the app's package name and display label.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.privalio.doublerecordingsystem.application.RecordApplication;

import java.io.File;

/**
 * 描述：应用信息与安装apk
 */
public class AppUtils {

    /**
     * 安装apk
     */
    public static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI without needing storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (context instanceof Activity) {
            // 安装结束回到界面的 onActivityResult（10001），重新检测是否已安装
            ((Activity) context).startActivityForResult(intent, 10001);
        } else {
            // Starting an activity from a non-activity context needs a new task, and no result
            // comes back on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String getAppPackageName() {
        // Uses the application context, so no activity is needed.
        return RecordApplication.getContext().getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }
}
