/*
 * Records the screen into an MP4 file. A MediaProjection mirrors the screen onto a virtual
 * display, and that display's surface feeds a MediaRecorder. A page either binds and gets the
 * service via RecordBinder, or starts it, in which case onStartCommand registers it with
 * ScreenUtil. Both routes read the "contNo" extra, which picks the output path. startRecord needs
 * the result code and data from the user's capture consent. stopRecord, or onDestroy, finishes the
 * file and frees the recorder, virtual display and projection.
 */
package com.privalio.doublerecordingsystem.realtime01;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.newrealtime.CommonUtil;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.io.IOException;

/**
 * 录屏服务：用 MediaProjection 把屏幕投到 MediaRecorder，录成当前订单的
 * FileUtils.getCurrentVideoPath(contNo)（只录画面，声音另录后合成）。
 * Android 10 及以上作为前台服务启动并自行交给 ScreenUtil；以下由页面绑定，经 RecordBinder 取得。
 */
public class ScreenRecordService extends Service {
    public static final String TAG = "ScreenRecordService";
    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 1001;

    private final RecordBinder mBinder = new RecordBinder();
    private String mContNo;
    private MediaProjection mMediaProjection;
    private MediaRecorder mMediaRecorder;
    private VirtualDisplay mVirtualDisplay;
    /**
     * True only between a successful MediaRecorder.start and the next stopRecord; no failure path
     * sets it.
     */
    private boolean isRunning;

    public class RecordBinder extends Binder {
        public ScreenRecordService getRecordService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        mContNo = intent.getStringExtra("contNo");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null, in which case the order number stored earlier is kept.
        if (intent != null) {
            mContNo = intent.getStringExtra("contNo");
        }
        // The result is ignored here; if promotion fails now, startRecord tries again after
        // consent is granted.
        startForegroundIfNeeded();
        // 前台启动的方式没有 binder，由服务自己交给 ScreenUtil
        ScreenUtil.setScreenService(this);
        // If the process is killed, the system does not recreate this service on its own.
        return START_NOT_STICKY;
    }

    /**
     * Android 10 及以上录屏须在前台服务中，带通知
     */
    private boolean startForegroundIfNeeded() {
        // Below Android 10 no promotion is attempted and the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在录屏")
                .setOngoing(true)
                .build();
        try {
            // This three-argument overload with a service type exists only from Android 10, which
            // the version check above guarantees.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            return true;
        } catch (RuntimeException e) {
            // Android 14 起须先得到录屏授权，授权后 startRecord 会再调一次
            LogUtils.e(TAG, "startForeground----->" + e.getMessage());
            return false;
        }
    }

    /**
     * 用录屏授权的结果开始录制
     */
    public boolean startRecord(int resultCode, Intent data) {
        // A second start while recording is refused, so the running recorder and its file are left
        // alone.
        if (isRunning) {
            return false;
        }
        // If promotion still fails, the method returns before any projection or recorder is
        // created.
        if (!startForegroundIfNeeded()) {
            return false;
        }
        // 编码器要求宽高为偶数
        int width = CommonUtil.getScreenWidth() / 2 * 2;
        int height = CommonUtil.getScreenHeight() / 2 * 2;
        String path = FileUtils.getCurrentVideoPath(this, mContNo);
        LogUtils.d(TAG, "录屏文件----->" + path);
        try {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mMediaProjection = manager.getMediaProjection(resultCode, data);
            if (mMediaProjection == null) {
                LogUtils.e(TAG, "获取MediaProjection失败");
                return false;
            }
            final MediaProjection projection = mMediaProjection;
            // The callback is registered before createVirtualDisplay, which Android 14 and later
            // enforce by throwing.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // 系统或用户结束了这次投屏
                    if (projection == mMediaProjection) {
                        stopRecord();
                    }
                }
            }, new Handler(Looper.getMainLooper()));
            // The Context constructor exists only from Android 12; older versions use the
            // no-argument one.
            mMediaRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(this) : new MediaRecorder();
            // MediaRecorder must be set up in this order: source, output format, then file,
            // encoder and size, then prepare. Calling these out of order throws
            // IllegalStateException.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setVideoSize(width, height);
            mMediaRecorder.setVideoFrameRate(30);
            // The bit rate is three bits per pixel. For example, 1080 × 1920 gives 3 × 1080 × 1920
            // = 6,220,800 bits per second.
            mMediaRecorder.setVideoEncodingBitRate(3 * width * height);
            mMediaRecorder.prepare();
            // The recorder's input surface exists only after prepare, so the display is created
            // here, after prepare and before start.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG, width, height, CommonUtil.getScreenDensity(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(), null, null);
            mMediaRecorder.start();
            isRunning = true;
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "开始录屏失败----->" + e.getMessage());
            // Frees whatever was created before the failure; release skips any field that is still
            // null.
            release();
            return false;
        }
    }

    /**
     * 停止录制，文件随之写完
     */
    public void stopRecord() {
        if (isRunning) {
            // The flag is cleared before stop, so even if stop throws, a later call will not try
            // to stop again.
            isRunning = false;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有有效数据
                LogUtils.e(TAG, "停止录屏失败----->" + e.getMessage());
            }
        }
        // This runs whether or not recording was active, so it also tears down a projection left
        // behind by a partial start.
        release();
    }

    /**
     * Frees the recorder first, then the virtual display that fed its surface, then the
     * projection. Each field is set to null, so calling this again does nothing more.
     */
    private void release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            MediaProjection projection = mMediaProjection;
            mMediaProjection = null;
            projection.stop();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onDestroy() {
        stopRecord();
        super.onDestroy();
    }
}
