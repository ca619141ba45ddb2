/*
 * Counts the faces in a bitmap with the platform face detector on a new background thread, then
 * hands the count to the listener on the main thread. The holder class creates one shared instance
 * on first use, and that instance owns the main-thread handler.
 */
package com.privalio.doublerecordingsystem.utils;

import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;

import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;

/**
 * 描述：人脸检测，子线程中统计画面中的人脸数，在主线程回调
 */
public class FaceUtils {

    private static final int MAX_FACES = 5;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FaceUtils() {
    }

    private static class FaceUtilsHolder {
        public final static FaceUtils sInstance = new FaceUtils();
    }

    public static FaceUtils getInstance() {
        return FaceUtilsHolder.sInstance;
    }

    public void detectionFace(Bitmap bitmap, OnFaceResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FaceDetector只接受RGB_565且宽度为偶数的图片
                int width = bitmap.getWidth() & ~1;
                int height = bitmap.getHeight();
                int faceCount = 0;
                // A bitmap narrower than 2 pixels, whose width rounds down to 0, or one with no
                // height skips detection and reports zero faces.
                if (width > 0 && height > 0) {
                    // The crop keeps the even width: a bitmap 641 pixels wide loses its last
                    // column and becomes 640 wide.
                    Bitmap source = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    Bitmap rgb565 = source.copy(Bitmap.Config.RGB_565, false);
                    FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
                    // findFaces returns how many of the MAX_FACES slots it filled.
                    faceCount = new FaceDetector(width, height, MAX_FACES).findFaces(rgb565, faces);
                }
                int result = faceCount;
                mHandler.post(() -> listener.onFaceResult(result));
            }
        }).start();
    }
}
