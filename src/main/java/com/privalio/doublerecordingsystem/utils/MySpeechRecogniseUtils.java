/*
 * Wraps an AAI speech recognition client to listen for one short expected target and report when
 * it is heard. init builds the credential provider, the three listeners, the client and one
 * reusable request and configuration. startRecognize stores the target and launches recognition
 * with them, and stop, cancel and release end it. Each partial result is converted by
 * ChineseToFirstCharUtil.getSpells and matched against the target. The first match calls
 * OnRecogniseListener.onSuccess, guarded by isRecogniseSuccess until a new start, stop, cancel or
 * release resets it. The request id captured when recording starts is the one stop and cancel
 * later act on.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.tencent.aai.AAIClient;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;

import java.util.Map;

/**
 * 腾讯云语音识别
 */
public class MySpeechRecogniseUtils {
    public static final String TAG = "MySpeechRecogniseUtils";
    //语音识别请求
    private AudioRecognizeRequest audioRecognizeRequest;
    private AudioRecognizeConfiguration audioRecognizeConfiguration;
    private AudioRecognizeResultListener audioRecognizeResultlistener;
    private AudioRecognizeStateListener audioRecognizeStateListener;
    private AudioRecognizeTimeoutListener audioRecognizeTimeoutListener;
    AbsCredentialProvider credentialProvider;
    AAIClient aaiClient;
    /**
     * Set by onStartRecord from the running request and stays 0 until the first recording starts,
     * so a stop or cancel before that passes 0.
     */
    int currentRequestId = 0;
    boolean isSaveAudioRecordFiles = true;
    /**
     * Target compared with each converted slice; only lengths 1 and 2 can ever match, so any other
     * length, empty included, never fires onSuccess.
     */
    private String mRecogniseText = "";
    /**
     * Volatile because start, stop and cancel reset it while the result listener reads and sets
     * it; true means the target was already reported for this run.
     */
    private volatile boolean isRecogniseSuccess = false;
    /**
     * Copy of the matched target, used to return early on later slices that still contain it;
     * empty whenever no match is held.
     */
    private volatile String mRecogniseSuccessText = "";

    private String buildMessage(Map<String, String> infos) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getValue() + "\r\n");
        }
        return sb.toString();
    }


    /**
     * Does nothing if the client failed to build or release has run, since aaiClient is then null.
     * Resetting the match state first lets the new target be reported even if the previous one
     * matched.
     */
    public void startRecognize(String str) {
        mRecogniseText = str;
        isRecogniseSuccess = false;
        mRecogniseSuccessText = "";
        if (aaiClient != null) {
            // 单次
            aaiClient.startAudioRecognize(audioRecognizeRequest, audioRecognizeResultlistener
                    , audioRecognizeStateListener, audioRecognizeTimeoutListener
                    , audioRecognizeConfiguration);
        }
    }

    /**
     * Clears the match state at once but stops the running request on a new thread, so the caller
     * never waits on the client call; cancel differs only in calling cancelAudioRecognize.
     */
    public void stop() {
        isRecogniseSuccess = false;
        mRecogniseSuccessText = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the field once into a local so a release that nulls aaiClient between the
                // check and the call cannot cause a null dereference.
                AAIClient client = aaiClient;
                if (client != null) {
                    client.stopAudioRecognize(currentRequestId);
                }
            }
        }).start();
    }

    public void cancel() {
        isRecogniseSuccess = false;
        mRecogniseSuccessText = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                AAIClient client = aaiClient;
                if (client != null) {
                    client.cancelAudioRecognize(currentRequestId);
                }
            }
        }).start();
    }

    /**
     * Does nothing when no client exists; otherwise frees it and drops every listener and the
     * request, so init must run again before startRecognize does anything.
     */
    public void release() {
        if (aaiClient != null) {
            aaiClient.release();
            aaiClient = null;
            isRecogniseSuccess = false;
            mRecogniseSuccessText = "";
            audioRecognizeRequest = null;
            audioRecognizeConfiguration = null;
            audioRecognizeResultlistener = null;
            audioRecognizeStateListener = null;
            audioRecognizeTimeoutListener = null;
            credentialProvider = null;
        }
    }


    /**
     * Listeners, request and configuration are rebuilt on every call, but the client is created
     * only when none exists. A second init therefore keeps the old client and swaps in new objects
     * for the next startRecognize. Both ClientConfiguration limits are static and apply to every
     * client.
     */
    public void init(Context context, OnRecogniseListener onRecogniseListener) {
        // 本地鉴权
        credentialProvider = new LocalCredentialProvider("YOUR_SECRET_KEY");
        //设置同时进行识别任务的最大数量
        ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(1);
        //切片上传的线程数
        ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(1);
        // Only onSliceSuccess can report a match; segment and final results are just logged.
        audioRecognizeResultlistener = new AudioRecognizeResultListener() {
            boolean dontHaveResult = true;

            @Override
            public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
                // 将识别结果转成拼音首字母，与期望的文本比对
                LogUtils.d(TAG, "onSliceSuccess----->" + result.getText());
                // The lock is on the class, so slices from every instance are matched one at a
                // time and the check and set of isRecogniseSuccess cannot interleave.
                synchronized (MySpeechRecogniseUtils.class) {
                    String str = result.getText();
                    if (StrUtils.isEmpty(str)) {
                        return;
                    }
                    str = ChineseToFirstCharUtil.getSpells(str);
                    LogUtils.d(TAG, "拼音首字母onSliceSuccess----->" + str);

                    // Once a match is held, later slices containing the same text return without
                    // further checks.
                    if (isRecogniseSuccess && !StrUtils.isEmpty(mRecogniseSuccessText) && str.contains(mRecogniseSuccessText)) {
                        return;
                    }

                    if (!isRecogniseSuccess && onRecogniseListener != null) {
                        if (!StrUtils.isEmpty(str) && !StrUtils.isEmpty(mRecogniseText)) {
                            // A one-letter target matches when it occurs anywhere in the slice,
                            // e.g. target a against slice abc.
                            if (mRecogniseText.length() == 1) {
                                if (str.contains(mRecogniseText)) {
                                    isRecogniseSuccess = true;
                                    mRecogniseSuccessText = mRecogniseText;
                                    onRecogniseListener.onSuccess(str);
                                }
                            } else if (mRecogniseText.length() == 2) {
                                // A two-letter target is split into its letters and each must
                                // appear somewhere, in any order and not necessarily adjacent:
                                // target ab matches slice xbya because it contains both b and a.
                                String str1 = mRecogniseText.substring(0, 1);
                                String str2 = mRecogniseText.substring(1, 2);
                                if (str.contains(str1) && str.contains(str2)) {
                                    isRecogniseSuccess = true;
                                    mRecogniseSuccessText = mRecogniseText;
                                    onRecogniseListener.onSuccess(str);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
                LogUtils.d(TAG, "onSegmentSuccess----->" + result.getText());
                LogUtils.d("语音流segment seq = {}, voiceid = {}, result = {}", result.getVoiceId() + ":" + result.getText());
            }

            @Override
            public void onSuccess(AudioRecognizeRequest request, String result) {
                LogUtils.d(TAG, "识别结束, onSuccess..");
                LogUtils.d("识别结束, result = {}", result);
            }

            @Override
            public void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException) {
                if (clientException != null) {
                    LogUtils.d(TAG, "client ExceptiononFailure..:" + clientException.toString());
                }
                if (serverException != null) {
                    LogUtils.d(TAG, "server ExceptiononFailure..:" + serverException.toString());
                }
                // Either exception may be null; both are forwarded as received, so the listener
                // can tell a client-side failure from a server-side one.
                if (onRecogniseListener != null) {
                    onRecogniseListener.onFail(request, clientException, serverException);
                }
            }
        };

        audioRecognizeStateListener = new AudioRecognizeStateListener() {
            @Override
            public void onStartRecord(AudioRecognizeRequest request) {
                LogUtils.d(TAG, "onStartRecord----->onStartRecord");
                //录音已开始，记录当前请求id
                currentRequestId = request.getRequestId();
            }

            @Override
            public void onStopRecord(AudioRecognizeRequest request) {
                LogUtils.d(TAG, "onStopRecord----->onStopRecord");
            }

            @Override
            public void onNextAudioData(short[] shorts, int len) {
                LogUtils.d(TAG, "onNextAudioData----->onNextAudioData");
            }

            @Override
            public void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int seq) {
                LogUtils.d(TAG, "onVoiceFlowStartRecognize----->onVoiceFlowStartRecognize");
            }

            @Override
            public void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int seq) {
                LogUtils.d(TAG, "onVoiceFlowFinishRecognize----->onVoiceFlowFinishRecognize");
            }

            @Override
            public void onVoiceFlowStart(AudioRecognizeRequest request, int seq) {
                LogUtils.d(TAG, "onVoiceFlowStart----->onVoiceFlowStart");
            }

            @Override
            public void onVoiceFlowFinish(AudioRecognizeRequest request, int seq) {
                LogUtils.d(TAG, "onVoiceFlowFinish----->onVoiceFlowFinish");
            }

            @Override
            public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
                LogUtils.d(TAG, "onVoiceVolume----->onVoiceVolume");
            }
        };

        audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener() {
            @Override
            public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
                LogUtils.d(TAG, "onFirstVoiceFlowTimeout----->onFirstVoiceFlowTimeout");
            }

            @Override
            public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
                LogUtils.d(TAG, "onNextVoiceFlowTimeout----->onNextVoiceFlowTimeout");
            }
        };

        // If the constructor throws, the error is only logged and aaiClient stays null, which
        // turns startRecognize into a no-op.
        if (aaiClient == null) {
            try {
                aaiClient = new AAIClient(RecordApplication.getContext(), 0, 0, "YOUR_SECRET_ID", "YOUR_SECRET_KEY", credentialProvider);
            } catch (ClientException e) {
                e.printStackTrace();
                LogUtils.d(TAG, e.toString());
            }
        }


        // One request is built here and reused by every startRecognize call, with audio taken from
        // the AudioDataSource singleton.
        AudioRecognizeRequest.Builder builder = new AudioRecognizeRequest.Builder();
        isSaveAudioRecordFiles = false;
        AudioRecognizeTemplate template = new AudioRecognizeTemplate("16k_zh", 1);
        //数据的来源为mic录音
        audioRecognizeRequest = builder.pcmAudioDataSource(AudioDataSource.getInstance()).template(template)
                .setFilterDirty(0)  // 0 ：不过滤脏词 1：过滤脏词
                .setFilterModal(0) // 0 ：不过滤语气词  1：部分过滤 2：严格过滤
                .setFilterPunc(0) // 0 ：不过滤句末的句号 1：过滤句末的句号
                .setConvert_num_mode(1)//1：根据场景智能转换为阿拉伯数字；0：全部转为中文数字。
                .setNeedvad(1)
                .setHotWordId("YOUR_HOT_WORD_ID")
                .build();

        // Passed to each startAudioRecognize together with the request; the timeout listener above
        // only logs, so silence timeouts never reach OnRecogniseListener.
        audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                .setSilentDetectTimeOut(true)
                .audioFlowSilenceTimeOut(1800000)
                .minAudioFlowSilenceTime(2000)
                .minVolumeCallbackTime(80)
                .build();
    }


}
