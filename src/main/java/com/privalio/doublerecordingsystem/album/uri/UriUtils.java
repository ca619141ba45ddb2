/*
 * Converts a File into a Uri whose form depends on the running API level: a content Uri on newer
 * devices and a plain file Uri on older ones.
 */
package com.privalio.doublerecordingsystem.album.uri;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.privalio.doublerecordingsystem.album.setting.Setting;

import java.io.File;

/**
 * 文件转 uri：Android 7.0 起用 FileProvider
 */
public class UriUtils {

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // file, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, Setting.fileProviderAuthority, file);
        }
        return Uri.fromFile(file);
    }
}
