/*
 * Base for update screens. launchActivity packs a DownloadInfo into the Intent and onCreate
 * unpacks it. download registers the subclass's listener on the shared AppUpdateUtils before
 * starting the transfer. Back is swallowed for forced updates. onDestroy clears every listener on
 * the shared instance, including ones registered elsewhere.
 */
package cn.calvedex.updateapplibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.calvedex.updateapplibrary.interfaces.AppDownloadListener;
import cn.calvedex.updateapplibrary.model.DownloadInfo;

/**
 * 更新界面基类：从Intent取新版本信息，强制更新时不能返回，download()开始下载
 */
public abstract class RootActivity extends AppCompatActivity {

    private static final String KEY_INFO = "info";

    protected DownloadInfo downloadInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the Intent lacks the extra, in which case back works normally.
        downloadInfo = getIntent().getParcelableExtra(KEY_INFO);
    }

    /**
     * 下载进度回调
     */
    public abstract AppDownloadListener obtainDownloadListener();

    public void download() {
        AppUpdateUtils.getInstance().addAppDownloadListener(obtainDownloadListener()).download(downloadInfo);
    }

    @Override
    public void onBackPressed() {
        // 强制更新时不能关闭更新界面
        if (downloadInfo != null && downloadInfo.isForceUpdateFlag()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUpdateUtils.getInstance().clearAllListener();
    }

    public static void launchActivity(Context context, DownloadInfo info, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_INFO, info);
        if (!(context instanceof Activity)) {
            // Needed when starting from a non-activity context, such as the application context
            // AppUpdateUtils holds. The platform rejects such starts unless they use a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
