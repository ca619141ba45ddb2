// Stands in for Tencent TRTC's TRTCCloudDef: the constants and parameter types the code hands to TRTCCloud.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    /** Room entry: the app, the user and its signature, and the numeric room. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    public static class TRTCRenderParams {
        public int mirrorType;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    public static class TRTCAudioFrameCallbackFormat {
        public int sampleRate;
        public int channel;
    }

    /** 16-bit PCM samples, little-endian. */
    public static class TRTCAudioFrame {
        public byte[] data;
    }

    public static class TRTCAudioRecordingParams {
        public String filePath;
    }

    public static class TRTCQuality {
    }
}
