// Stands in for Tencent TRTC's TRTCCloud, the video-call engine. There is no camera, codec or network here: it
// keeps the room in memory (StandInRooms holds the other parties of a call), accepts the preview, audio,
// recording and render calls, answers a snapshot with a blank picture, and reports room events to its
// listener on the main thread after the call that caused them, as the engine does.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class TRTCCloud {
    /** Guards the room state here and in StandInRooms. */
    static final Object LOCK = new Object();
    /** onEnterRoom's result (and onError's code) when the room parameters lack a user or a room. */
    private static final int ERR_ENTER_ROOM_PARAM = -3316;
    /** Size of the blank picture when the view has not been laid out. */
    private static final int SNAPSHOT_WIDTH = 480;
    private static final int SNAPSHOT_HEIGHT = 640;

    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager mDeviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private volatile TRTCCloudListener mListener;
    private TXCloudVideoView mLocalView;
    private int mRoomId;// 0 while not in a room
    private boolean mAudioRecording;

    public static TRTCCloud sharedInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TRTCCloud();
            }
            return sInstance;
        }
    }

    public static void destroySharedInstance() {
        TRTCCloud cloud;
        synchronized (LOCK) {
            cloud = sInstance;
            sInstance = null;
        }
        if (cloud != null) {
            cloud.exitRoom();
        }
    }

    /** A remote party entered roomId (StandInRooms): the cloud in that room reports it. */
    static void remoteEntered(int roomId, String userId) {
        synchronized (LOCK) {
            if (sInstance != null && sInstance.mRoomId == roomId) {
                sInstance.reportEntered(userId);
            }
        }
    }

    /** A remote party left roomId (StandInRooms): the cloud in that room reports it. */
    static void remoteLeft(int roomId, String userId) {
        synchronized (LOCK) {
            if (sInstance != null && sInstance.mRoomId == roomId) {
                sInstance.stopRemoteView(userId);
                sInstance.report(l -> l.onUserVideoAvailable(userId, false));
                sInstance.report(l -> l.onUserAudioAvailable(userId, false));
                sInstance.report(l -> l.onRemoteUserLeaveRoom(userId, 0));
            }
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (params == null || TextUtils.isEmpty(params.userId) || params.roomId <= 0) {
            report(l -> l.onError(ERR_ENTER_ROOM_PARAM, "enterRoom: userId and roomId are required", new Bundle()));
            report(l -> l.onEnterRoom(ERR_ENTER_ROOM_PARAM));
            return;
        }
        synchronized (LOCK) {
            mRoomId = params.roomId;
            report(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
            for (String userId : StandInRooms.usersIn(mRoomId)) {
                reportEntered(userId);
            }
        }
    }

    public void exitRoom() {
        synchronized (LOCK) {
            if (mRoomId == 0) {
                return;
            }
            mRoomId = 0;
            stopAllRemoteView();
        }
        report(l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        synchronized (LOCK) {
            mLocalView = view;
        }
        report(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
        synchronized (LOCK) {
            mLocalView = null;
        }
    }

    public void switchCamera() {
    }

    public void startLocalAudio(int quality) {
        report(TRTCCloudListener::onMicDidReady);
    }

    public void stopLocalAudio() {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        synchronized (LOCK) {
            mRemoteViews.put(userId, view);
        }
        view.setUserId(userId);
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view;
        synchronized (LOCK) {
            view = mRemoteViews.remove(userId);
        }
        if (view != null) {
            view.setUserId(null);
        }
    }

    public void stopAllRemoteView() {
        List<TXCloudVideoView> views;
        synchronized (LOCK) {
            views = new ArrayList<>(mRemoteViews.values());
            mRemoteViews.clear();
        }
        for (TXCloudVideoView view : views) {
            view.setUserId(null);
        }
    }

    /**
     * Answers through the listener on the main thread: a blank picture of the view's size when the user
     * (null or empty: the local user) has video, else null.
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        final TXCloudVideoView view;
        final boolean hasVideo;
        synchronized (LOCK) {
            if (TextUtils.isEmpty(userId)) {
                view = mLocalView;
                hasVideo = view != null;
            } else {
                view = mRemoteViews.get(userId);
                hasVideo = mRoomId != 0 && StandInRooms.usersIn(mRoomId).contains(userId);
            }
        }
        if (listener == null) {
            return;
        }
        mMainHandler.post(() -> listener.onSnapshotComplete(hasVideo ? blankPicture(view) : null));
    }

    /** 0: started; -1: already recording; -2: no file path. Nothing is captured into the file. */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        synchronized (LOCK) {
            if (mAudioRecording) {
                return -1;
            }
            if (params == null || TextUtils.isEmpty(params.filePath)) {
                return -2;
            }
            mAudioRecording = true;
            return 0;
        }
    }

    public void stopAudioRecording() {
        synchronized (LOCK) {
            mAudioRecording = false;
        }
    }

    public void stopLocalRecording() {
    }

    public TXDeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    // Settings of capture, encoding, rendering and playback: accepted; there is nothing to apply them to.
    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setAudioPlayoutVolume(int volume) {
    }

    public void setAudioCaptureVolume(int volume) {
    }

    public void setAudioRoute(int route) {
    }

    // No audio is captured or played, so the audio-frame listener never receives a frame.
    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
    }

    public void setLocalProcessedAudioFrameCallbackFormat(TRTCCloudDef.TRTCAudioFrameCallbackFormat format) {
    }

    public void setMixedPlayAudioFrameCallbackFormat(TRTCCloudDef.TRTCAudioFrameCallbackFormat format) {
    }

    private void reportEntered(String userId) {
        report(l -> l.onRemoteUserEnterRoom(userId));
        report(l -> l.onUserAudioAvailable(userId, true));
        report(l -> l.onUserVideoAvailable(userId, true));
    }

    /** Delivers an event on the main thread to the listener set at that time, if any. */
    private void report(Consumer<TRTCCloudListener> event) {
        mMainHandler.post(() -> {
            TRTCCloudListener listener = mListener;
            if (listener != null) {
                event.accept(listener);
            }
        });
    }

    private static Bitmap blankPicture(TXCloudVideoView view) {
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : SNAPSHOT_WIDTH;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : SNAPSHOT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }
}
