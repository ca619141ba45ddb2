/*
 * Decides whether a DownloadInfo is newer than the installed app, then either opens the update
 * screen or downloads the package with OkHttp and passes the saved file to the installer. State is
 * shared through one singleton plus static fields. init must run first to store the application
 * context and config, listeners are registered on the instance, and the static isDownloading flag
 * stops a second download while one runs. Network I/O runs on OkHttp's background thread, while
 * listener callbacks and the install call are posted to the main thread.
 */
package cn.calvedex.updateapplibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.calvedex.updateapplibrary.activity.FHUpdateTypeActivity;
import cn.calvedex.updateapplibrary.interfaces.AppDownloadListener;
import cn.calvedex.updateapplibrary.interfaces.AppUpdateInfoListener;
import cn.calvedex.updateapplibrary.model.DownloadInfo;
import cn.calvedex.updateapplibrary.model.UpdateConfig;

import com.privalio.doublerecordingsystem.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 检查更新、显示更新界面、下载并安装新版本
 */
public class AppUpdateUtils {

    /**
     * Null until init runs; checkUpdate, download and getVersionCode all dereference it.
     */
    private static Context mContext;
    private static UpdateConfig updateConfig = new UpdateConfig();
    /**
     * Set when a download begins and cleared on completion or on any failure path, so repeated
     * requests start only one transfer.
     */
    private static boolean isDownloading = false;

    private final List<AppUpdateInfoListener> appUpdateInfoListeners = new ArrayList<>();
    private final List<AppDownloadListener> appDownloadListeners = new ArrayList<>();
    /**
     * Bound to the main looper because the OkHttp callback runs on a background thread and
     * listeners update UI.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AppUpdateUtils() {
    }

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * lazily without explicit locking.
     */
    private static class AppUpdateUtilsHolder {
        public final static AppUpdateUtils sInstance = new AppUpdateUtils();
    }

    public static AppUpdateUtils getInstance() {
        return AppUpdateUtilsHolder.sInstance;
    }

    /**
     * 在Application中初始化
     */
    public static void init(Context context, UpdateConfig config) {
        mContext = context.getApplicationContext();
        updateConfig = config;
        ResUtils.init(context);
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        appUpdateInfoListeners.add(listener);
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        appDownloadListeners.add(listener);
        return this;
    }

    public void clearAllListener() {
        appUpdateInfoListeners.clear();
        appDownloadListeners.clear();
    }

    public static boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 新版本号大于当前版本号时提示更新（本库只有FH主题的更新界面）
     */
    public void checkUpdate(DownloadInfo info) {
        // Equal codes count as latest. With 12 installed and 12 offered, listeners hear true and
        // the method stops; an offered 13 continues. If the package lookup fails, the installed
        // code reads as 0.
        boolean isLatest = info.getProdVersionCode() <= getVersionCode();
        for (AppUpdateInfoListener listener : appUpdateInfoListeners) {
            listener.isLatestVersion(isLatest);
        }
        if (isLatest) {
            return;
        }
        if (updateConfig.isAutoDownloadBackground()) {
            download(info);
        } else {
            FHUpdateTypeActivity.launch(mContext, info);
        }
    }

    /**
     * 下载安装包，完成后安装
     */
    public void download(DownloadInfo info) {
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        // Listeners are iterated over a copy, so one that adds or clears listeners during its
        // callback does not break the loop.
        mHandler.post(() -> {
            for (AppDownloadListener listener : new ArrayList<>(appDownloadListeners)) {
                listener.downloadStart();
            }
        });
        // Falls back to the internal cache directory when external storage is unavailable.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        // The file is named by version, e.g. update_13.apk, so a second download of the same
        // version overwrites it.
        File apkFile = new File(dir, "update_" + info.getProdVersionCode() + ".apk");
        Request request;
        try {
            // A URL the builder rejects throws a runtime exception. It is reported through
            // downloadFail after listeners have already been posted downloadStart.
            request = new Request.Builder().url(info.getApkUrl()).build();
        } catch (RuntimeException e) {
            downloadFail("安装包地址错误：" + info.getApkUrl());
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return for
                // a non-success status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        downloadFail("下载失败：" + response.code());
                        return;
                    }
                    long total = body.contentLength();
                    long current = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // Multiplying as long keeps large files from overflowing. For a
                            // 200000-byte file, after 8192 bytes progress is 819200 / 200000 = 4.
                            // An unknown length (-1) keeps progress at 0.
                            int progress = total > 0 ? (int) (current * 100 / total) : 0;
                            // Posts only when the whole percent changes, so each percent value is
                            // sent once rather than once per 8 KB buffer.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mHandler.post(() -> {
                                    for (AppDownloadListener listener : new ArrayList<>(appDownloadListeners)) {
                                        listener.downloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Cleared before completion is posted, so a listener can start another
                    // download.
                    isDownloading = false;
                    String path = apkFile.getAbsolutePath();
                    mHandler.post(() -> {
                        for (AppDownloadListener listener : new ArrayList<>(appDownloadListeners)) {
                            listener.downloading(100);
                            listener.downloadComplete(path);
                        }
                        // Installation begins only after every listener has received 100 and the
                        // saved path.
                        AppUtils.installApk(mContext, path);
                    });
                } catch (IOException e) {
                    downloadFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Used by every failure path: bad URL, network error, non-success status and read or write
     * errors.
     */
    private void downloadFail(String msg) {
        isDownloading = false;
        LogUtils.log("下载失败：" + msg);
        mHandler.post(() -> {
            for (AppDownloadListener listener : new ArrayList<>(appDownloadListeners)) {
                listener.downloadFail(msg);
            }
        });
    }

    /**
     * Reads the installed app's versionCode. A missing package yields 0, which makes any positive
     * offered code look newer.
     */
    private static int getVersionCode() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
