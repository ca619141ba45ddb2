package com.privalio.doublerecordingsystem.activities;

import android.view.View;
import android.widget.Chronometer;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.request.PostVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.PostVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener,
        OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener,
        OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener,
        OnUploadListener, OnSnapShotListener {

    private Chronometer timer_remote;

    private static final String TAG;

    private String mContNo;
    private String mOrderSn;



    private long mBeginTime;



    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;

    /**
     * Runs on a background thread. It checks that the video and the audio files exist and are
     * non-empty, then muxes them into the save path. Its own failures and IOException lead to a
     * retry dialog that calls this method again from the start.
     */
    private void mixVideoAndAudio() {
        ProgressDialogUtils.getInstance().showVideoLoading(this, "音视频合成中...");
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String contNo = mContNo;
                    String currentVideoPath = FileUtils.getCurrentVideoPath(RemoteActivity.this, contNo);
                    File videoFile = new File(currentVideoPath);
                    if (!videoFile.exists() || videoFile.length() <= 0) {
                        showFileException("视频文件异常，请退出当前页面，重新录制");
                        return;
                    }

                    String currentAudioPath = FileUtils.getCurrentAudioPath(RemoteActivity.this, contNo);
                    File audioFile = new File(currentAudioPath);
                    if (!audioFile.exists() || audioFile.length() <= 0) {
                        showFileException("音频文件异常，请退出当前页面，重新录制");
                        return;
                    }

                    String currentSavePath = FileUtils.getCurrentSavePath(RemoteActivity.this, contNo);
                    File saveFile = new File(currentSavePath);
                    // Any output left from an earlier attempt is removed and an empty file is
                    // created, so the length check after muxing reflects only this run.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    saveFile.createNewFile();

                    VideoUtils.muxAudioToVideo(currentVideoPath, currentAudioPath, currentSavePath, new OnExecuteResultListener() {
                        @Override
                        public void onExecuteSuccess(long duration) {
                            // The output file exists from the moment it is created, so only a
                            // non-zero length shows that the muxer actually wrote data.
                            if (!checkSaveFile(currentSavePath)) {
                                ProgressDialogUtils.getInstance().dismiss();
                                showFileException("音视频文件异常，请退出当前页面，重新录制");
                                return;
                            }
                            // Closes the muxing progress dialog before the saving one is shown.
                            ProgressDialogUtils.getInstance().dismiss();
                            ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "正在保存视频信息...");
                            saveVideoInfo(saveFile);
                        }

                        @Override
                        public void onExecuteFail(long duration, int rate) {
                            ProgressDialogUtils.getInstance().dismiss();
                            showMixExceptionDialog();
                        }
                    });
                } catch (IOException e) {
                    ProgressDialogUtils.getInstance().dismiss();
                    showMixExceptionDialog();
                }
            }
        });
    }

    /**
     * True only when the file exists and holds at least one byte.
     */
    private boolean checkSaveFile(String currentSavePath) {
        File saveFile = new File(currentSavePath);
        return saveFile.exists() && saveFile.length() > 0;
    }

    /**
     * Writes the same local record as saveVideoInfo. It does not store the time length in SPUtils
     * and never posts to the server. Query errors are ignored here.
     */
    private void saveStartVideoInfo(File saveFile) {
        SaveVideoInfoRequestBean saveVideoInfoRequestBean = new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(2);
        // With no file, the field's picture list itself is cleared, not just left out of this
        // request.
        if (saveFile == null) {
            if (mPictureNodes != null) {
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        saveVideoInfoRequestBean.setPictureUrl("");

        SaveVideoInfoRequestBean.VideoBean videoBean = new SaveVideoInfoRequestBean.VideoBean();
        // With no file, time length "0" and size "0.00" are stored instead of chronometer and file
        // values.
        if (saveFile == null) {
            videoBean.setTimeLength("0");
        } else {
            String chronometerSeconds = TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG, "chronometerSeconds------>" + chronometerSeconds);
            videoBean.setTimeLength(chronometerSeconds);
        }
        videoBean.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        videoBean.setVideoName(mContNo);
        videoBean.setStorageType("D");
        videoBean.setCameraVersion("F");
        if (saveFile == null) {
            videoBean.setVideosize("0.00");
        } else {
            videoBean.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        videoBean.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(videoBean);

        // Acts as an upsert keyed by mOrderSn. It inserts when the stored bean reports isNull,
        // otherwise it updates.
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean value) {
                if (value.isNull()) {  // 没数据就插入
                    DBUtils.insert_video_info(saveVideoInfoRequestBean);
                } else {  // 有数据就更新
                    DBUtils.update_video_info(saveVideoInfoRequestBean);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Saves the muxed file's details locally, then posts them to the server when a file is given.
     * The post leads on to goToIntelligent.
     */
    private void saveVideoInfo(File saveFile) {
        SaveVideoInfoRequestBean saveVideoInfoRequestBean = new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(2);
        if (saveFile == null) {
            if (mPictureNodes != null) {
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        saveVideoInfoRequestBean.setPictureUrl("");

        SaveVideoInfoRequestBean.VideoBean videoBean = new SaveVideoInfoRequestBean.VideoBean();
        if (saveFile == null) {
            videoBean.setTimeLength("0");
        } else {
            String chronometerSeconds = TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG, "chronometerSeconds------>" + chronometerSeconds);
            videoBean.setTimeLength(chronometerSeconds);
            // Kept under "<orderSn>_timeLength", for example "A1_timeLength" for order "A1", so
            // the value outlives this activity.
            SPUtils.putString(RecordApplication.getContext(), mOrderSn + "_timeLength", chronometerSeconds);
        }
        videoBean.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        videoBean.setVideoName(mContNo);
        videoBean.setStorageType("D");
        videoBean.setCameraVersion("F");
        if (saveFile == null) {
            videoBean.setVideosize("0.00");
        } else {
            videoBean.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        videoBean.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(videoBean);

        // The upload starts from both onError and onComplete. A failed local query still leads to
        // the post, and on normal completion the insert or update in onNext has already been
        // issued.
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean requestBean) {
                if (requestBean.isNull()) {  // 没数据就插入
                    DBUtils.insert_video_info(saveVideoInfoRequestBean);
                } else {  // 有数据就更新
                    DBUtils.update_video_info(saveVideoInfoRequestBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 提交视频信息
                if (saveFile != null) {
                    postVideoInfo(saveVideoInfoRequestBean, saveFile);
                }
            }

            @Override
            public void onComplete() {
                // 提交视频信息
                if (saveFile != null) {
                    postVideoInfo(saveVideoInfoRequestBean, saveFile);
                }
            }
        });
    }

    /**
     * The full local record is sent as JSON in the crashLog field alongside device and version
     * details.
     */
    private void postVideoInfo(SaveVideoInfoRequestBean saveVideoInfoRequestBean, File saveFile) {
        PostVideoInfoRequestBean postBean = new PostVideoInfoRequestBean();
        postBean.setOrderSn(mOrderSn);
        postBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        postBean.setAppVersion(InfoUtils.getVersionName(this));
        postBean.setSaasId(Constant.SAASID);
        postBean.setDeviceInfo(InfoUtils.getOSInfo());
        postBean.setCrashLog(JSON.toJSONString(saveVideoInfoRequestBean));
        RetrofitUtils.postVideoInfo(JSON.toJSONString(postBean), new OnResultListener<PostVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(PostVideoInfoResponseBean responseBean) {
                // Moving on happens only for a non-null file. With a null file the progress dialog
                // is left as it is.
                if (saveFile != null) {
                    ProgressDialogUtils.getInstance().dismiss();
                    goToIntelligent();
                }
            }

            @Override
            public void onFail(String desc) {
                ProgressDialogUtils.getInstance().dismiss();
                // Confirm posts again with the same bean and file, and can repeat without limit.
                // Cancel moves on without the server having the data.
                DialogUtils.showCommonDialog(RemoteActivity.this, "提交视频信息失败，点击确定，再次提交；点击取消，继续完成未完成操作", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交数据中...");
                        postVideoInfo(saveVideoInfoRequestBean, saveFile);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                        if (saveFile != null) {
                            ProgressDialogUtils.getInstance().dismiss();
                            goToIntelligent();
                        }
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Called from the background thread and from the mux callback, so the dialog is handed to
     * RxUtils to show on the main thread. This activity receives the button callbacks.
     */
    private void showFileException(String content) {
        RxUtils.switchMainThreadForDialog(this, "确定", "重新录制", content, this);
    }

    /**
     * Also reached from the background thread and the mux callback, so it goes through
     * RxUtils.switchThread before building the dialog. "Give up" only dismisses it and leaves the
     * unmuxed files in place.
     */
    private void showMixExceptionDialog() {
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                DialogUtils.showSpecialDialog(RemoteActivity.this, "重新合成", "放弃", "合成音视频失败,是否重新合成？", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        mixVideoAndAudio();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }
        });
    }


}
