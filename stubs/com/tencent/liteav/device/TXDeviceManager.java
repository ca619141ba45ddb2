// Stands in for Tencent LiteAV's TXDeviceManager, the camera and audio-device settings of TRTCCloud. There is
// no camera or audio device here: the settings are accepted and change nothing.
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXCameraCaptureMode {
        TXCameraResolutionStrategyHighQuality
    }

    public enum TXSystemVolumeType {
        TXSystemVolumeTypeMedia
    }

    public static class TXCameraCaptureParam {
        public TXCameraCaptureMode mode;
    }

    public void setCameraCapturerParam(TXCameraCaptureParam param) {
    }

    public void setCameraZoomRatio(float ratio) {
    }

    public void enableCameraAutoFocus(boolean enable) {
    }

    public void setSystemVolumeType(TXSystemVolumeType type) {
    }
}
