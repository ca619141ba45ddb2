/*
 * Static hand-off point between pages and ScreenRecordService. A page asks for capture consent,
 * then passes the activity result to setUpData. setUpData starts recording at once if a service is
 * registered; otherwise it keeps the result until setScreenService supplies a service. clear and
 * stopScreenRecord stop the registered service, and clear also drops any kept result.
 */
package com.privalio.doublerecordingsystem.realtime01;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.privalio.doublerecordingsystem.utils.LogUtils;

/**
 * 录屏的入口：向用户申请录屏，把授权结果交给录屏服务，停止录屏
 */
public class ScreenUtil {
    public static final String TAG = "ScreenUtil";
    private static ScreenRecordService sScreenService;
    /**
     * 服务还没就绪时先存下授权结果，服务一到就开始
     */
    private static Intent sPendingData;
    /**
     * Read only while sPendingData is non-null, so clear does not need to reset it.
     */
    private static int sPendingResultCode;

    /**
     * 清掉上一次的服务和未用的授权
     */
    public static void clear() {
        if (sScreenService != null) {
            sScreenService.stopRecord();
        }
        sScreenService = null;
        sPendingData = null;
    }

    public static void setScreenService(ScreenRecordService screenService) {
        sScreenService = screenService;
        // Passing null just unregisters the service; a kept result stays until a service arrives
        // or clear runs.
        if (sScreenService != null && sPendingData != null) {
            Intent data = sPendingData;
            // Cleared before starting, so a later registration cannot start again with the same
            // consent data.
            sPendingData = null;
            sScreenService.startRecord(sPendingResultCode, data);
        }
    }

    /**
     * 弹出系统录屏授权，结果回到 activity 的 onActivityResult(requestCode)
     */
    public static void startScreenRecord(Activity activity, int requestCode) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
    }

    /**
     * 用授权结果开始录屏
     */
    public static void setUpData(int resultCode, Intent data) {
        // A second result arriving before any service overwrites the first, so only the latest is
        // used.
        if (sScreenService == null) {
            LogUtils.d(TAG, "录屏服务未就绪，就绪后开始录屏");
            sPendingResultCode = resultCode;
            sPendingData = data;
            return;
        }
        sScreenService.startRecord(resultCode, data);
    }

    public static void stopScreenRecord() {
        if (sScreenService != null) {
            sScreenService.stopRecord();
        }
    }
}
