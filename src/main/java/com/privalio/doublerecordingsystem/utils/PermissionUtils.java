/*
 * Groups runtime permissions into ready-made arrays, finds which are not yet granted, requests
 * them from an activity or a fragment, and tracks refusals. Storage permissions are left out on
 * Android 13 and later, so every combined array is shorter there. Refusals from
 * isCompletePermissions collect in one static list without duplicates until clearRefusePermissions
 * is called. getNotAppliedPermissions reads that list, and goPermissionSet sends the user to the
 * system settings page.
 */
package com.privalio.doublerecordingsystem.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：运行时权限的检查、申请，记录被拒绝的权限
 */
public class PermissionUtils {

    /**
     * 存储权限，Android 13起不再授予
     */
    private static final String[] STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[0]
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Same array as STORAGE, so on Android 13 and later it is empty and nothing is requested.
     */
    public static final String[] read_permissions = STORAGE;

    /**
     * STORAGE is declared above these fields, so it is set before the concat calls run; declared
     * below them, it would still be null here and concat would fail.
     */
    public static final String[] permissions_camera = concat(new String[]{Manifest.permission.CAMERA}, STORAGE);

    /**
     * 双录（不含定位）：相机、麦克风、存储
     */
    public static final String[] permissions_no_location = concat(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, STORAGE);

    /**
     * 双录：相机、麦克风、存储、定位
     */
    public static final String[] permissions = concat(permissions_no_location, LOCATION);

    /**
     * 被拒绝的权限
     */
    private static final List<String> mRefusePermissions = new ArrayList<>();

    private static String[] concat(String[] first, String[] second) {
        // copyOf sizes the result for both arrays and fills in the first one, and arraycopy then
        // appends the second: {A,B} plus {C} gives {A,B,C}.
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * @return 尚未授予的权限
     */
    public static String[] checkPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Input order is kept. An empty input returns an empty array, meaning nothing needs to
            // be requested.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 结果回调到该Fragment的onRequestPermissionsResult
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * @return 申请结果中被拒绝的权限，并记录下来
     */
    public static String[] isCompletePermissions(String[] permissions, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        // Bounding the loop by both lengths stops it at the shorter array. A cancelled request can
        // deliver empty arrays, and then nothing counts as refused.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
                // The contains check keeps the shared list free of duplicates when the same
                // permission is refused in several requests.
                if (!mRefusePermissions.contains(permissions[i])) {
                    mRefusePermissions.add(permissions[i]);
                }
            }
        }
        return refused.toArray(new String[0]);
    }

    public static String[] getNotAppliedPermissions() {
        // toArray returns a new array, so callers cannot change the recorded list through it.
        return mRefusePermissions.toArray(new String[0]);
    }

    public static void clearRefusePermissions() {
        mRefusePermissions.clear();
    }

    /**
     * 打开应用详情设置页，手动授予权限
     */
    public static void goPermissionSet(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points to this app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
