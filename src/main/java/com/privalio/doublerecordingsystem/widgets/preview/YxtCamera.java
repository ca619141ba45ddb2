/*
 * Runs a camera preview on a SurfaceView and hands each preview frame to a caller-supplied
 * callback. star() marks the preview as wanted and opens the camera at once if the surface is
 * valid; otherwise surfaceCreated opens it later. The null check in openAndPreview stops a second
 * open when both paths fire. surfaceDestroyed releases the camera but leaves the started flag set,
 * so a recreated surface reopens it. Facing, size, callback and activity are read only when the
 * camera is opened, so setters called afterwards take effect at the next open.
 */
package com.privalio.doublerecordingsystem.widgets.preview;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览：按设定的朝向打开相机，把预览画到 SurfaceView 上，并把每帧交给预览回调。
 * 预览在 Surface 建好后开始，Surface 销毁时释放相机。
 */
public class YxtCamera implements SurfaceHolder.Callback {
    private static final String TAG = "YxtCamera";

    private final SurfaceView mSurfaceView;
    private Activity mActivity;
    private Camera.PreviewCallback mPreviewCallback;
    /**
     * Requested preview size, matched to the nearest supported size by getBestSize; 1280x720
     * unless set.
     */
    private int mWidth = 1280;
    private int mHeight = 720;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera;
    private boolean mStarted;

    public YxtCamera(SurfaceView surfaceView, Context context) {
        mSurfaceView = surfaceView;
        mSurfaceView.getHolder().addCallback(this);
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    /**
     * 用来按屏幕方向旋转预览
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setCameraFacing(int cameraFacing) {
        mCameraFacing = cameraFacing;
    }

    /**
     * 开始预览；Surface 还没建好时，建好后再开始
     */
    public void star() {
        mStarted = true;
        if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
            openAndPreview(mSurfaceView.getHolder());
        }
    }

    private void openAndPreview(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the lowest-numbered camera with the wanted facing, and the loop's break leaves
        // that camera's data in info for the orientation below.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            LogUtils.d(TAG, "没有找到所需朝向的相机");
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = getBestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(getDisplayOrientation(info));
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.d(TAG, "打开相机失败：" + e.getMessage());
            release();
        }
    }

    /**
     * 与设定宽高最接近的预览尺寸
     */
    private Camera.Size getBestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The score is the area difference plus the width difference; for 1280x720, 1280x720
            // scores 0, 960x720 scores 230400 + 320 and 1920x1080 scores 1152000 + 640.
            long diff = Math.abs((long) size.width * size.height - (long) mWidth * mHeight)
                    + Math.abs(size.width - mWidth);
            // Strict comparison keeps the earlier size on a tie.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    private int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        // Without an activity, the display is treated as unrotated.
        if (mActivity != null) {
            switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated; e.g. sensor 270 at rotation 0
            // gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: e.g. sensor 90 gives 90 at rotation 0 and 0 at rotation 90.
        return (info.orientation - degrees + 360) % 360;
    }

    private void release() {
        if (mCamera != null) {
            // The callback is detached, the preview stopped and the camera released; mCamera is
            // then nulled so openAndPreview can open again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mStarted) {
            openAndPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }
}
