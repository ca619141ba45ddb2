/*
 * Opens the system app-details settings screen for the given package so the user can grant
 * permissions there, and starts it for result so the calling activity gets
 * REQUEST_SETTING_APP_DETAILS back in onActivityResult when the user returns.
 */
package com.privalio.doublerecordingsystem.album.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统设置
 */
public class SettingsUtils {
    public static final int REQUEST_SETTING_APP_DETAILS = 14;

    /**
     * 打开本应用的详情设置页（去开权限），结果回到 activity
     */
    public static void startMyApplicationDetailsForResult(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, REQUEST_SETTING_APP_DETAILS);
    }
}
