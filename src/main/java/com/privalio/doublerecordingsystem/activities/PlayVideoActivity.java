/*
 * Plays, full screen, the locally saved video for the contNo passed in the intent. onCreate
 * removes the title bar and sets the layout before init looks up the saved file path. If that path
 * is empty or the file is missing, init shows a toast and never creates the player. The lifecycle
 * callbacks pause, resume and release the player, with null checks because init may have returned
 * early.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.net.URI;

/**
 * @Description: 预览录制的视频
 */
public class PlayVideoActivity extends AppCompatActivity {
    /**
     * Both fields stay null when init returns early, and the null checks in the lifecycle methods
     * rely on that.
     */
    StandardGSYVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_simple_play);
        ActivityManager.getInstance().addActivity(PlayVideoActivity.this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            String contNo = intent.getStringExtra("contNo");
            String currentSavePath = FileUtils.getCurrentSavePath(PlayVideoActivity.this, contNo);
            if (StrUtils.isEmpty(currentSavePath)) {
                ToastUtils.show(PlayVideoActivity.this, "播放地址不能为空！");
                return;
            }
            File file = new File(currentSavePath);
            if (!file.exists()) {
                ToastUtils.show(PlayVideoActivity.this, "播放地址不能为空！");
                return;
            }

            String source1 = "file://" + URI.create(currentSavePath);
            LogUtils.d("TAG", "source1----->" + source1);
            videoPlayer = findViewById(R.id.video_player);
            videoPlayer.setUp(source1, false, "预览本地视频");
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
            videoPlayer.getBackButton().setVisibility(View.VISIBLE);
            //设置旋转
            orientationUtils = new OrientationUtils(PlayVideoActivity.this, videoPlayer);
            //全屏按键点击后关闭页面
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //可以滑动调整
            videoPlayer.setIsTouchWiget(true);

            //设置返回按键功能
            videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //关闭自动旋转
            videoPlayer.setNeedOrientationUtils(false);
            // Playback starts at once, after the source, controls and click handlers have been
            // set.
            videoPlayer.startPlayLogic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Pausing along with the activity stops the video from playing in the background;
            // onResume continues it.
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    public void onBackPressed() {
        if (videoPlayer != null) {
            // The player callbacks are cleared before the activity finishes, so none of them run
            // against a closing screen.
            videoPlayer.setVideoAllCallBack(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(PlayVideoActivity.this);
        // Releases the player instances held by GSYVideoManager, then the orientation listener
        // created in init.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }
}
