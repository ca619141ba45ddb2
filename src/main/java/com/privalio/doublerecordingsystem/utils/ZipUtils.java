/*
 * Checks a zip archive by extracting all of it into the directory that
 * FileUtils.getCurrentVideoInfoParentDir gives for the Context and bussNo; the caller then
 * inspects the extracted video. Entries are written in archive order, with directories created and
 * existing files overwritten. Any IOException, whether from opening the archive or from reading or
 * writing an entry, is logged and makes the result false, and files already written stay on disk.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 描述：校验压缩包：解压到该订单的unzip目录，由调用方检查解压出的视频
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * @return 压缩包能打开且全部解压成功
     */
    public static boolean isValidZipFile(Context context, String bussNo, String zipPath) {
        File destDir = new File(FileUtils.getCurrentVideoInfoParentDir(context, bussNo));
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One 8 KB buffer is reused for every entry; only the first len bytes of each read are
            // written, since the last read of an entry usually fills it only partly.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File destFile = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                    continue;
                }
                // Creates missing parent folders, because an archive may list a file before its
                // folder's directory entry, or with no directory entry at all.
                destFile.getParentFile().mkdirs();
                // try-with-resources closes both streams for each entry, even when copying fails,
                // before the exception reaches the outer catch.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(destFile)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "isValidZipFile----->" + e.getMessage());
            return false;
        }
    }
}
