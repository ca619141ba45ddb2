/*
 * Reads text aloud through Baidu online text-to-speech. speechText posts text to a private handler
 * thread, which cuts anything over 60 characters into pieces and passes each piece to the
 * synthesizer, retrying a failed piece before skipping it. A nested listener counts the pieces
 * that start playing plus the ones skipped, and calls the OnSpeechFinishListener once that total
 * reaches the last piece. The static isReading flag is written both by the speaking thread and by
 * synthesizer callbacks. Set the finish listener and speed before init, because init reads both.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.speech.InitConfig;
import com.privalio.doublerecordingsystem.speech.control.NonBlockSyntherizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechUtils {
    private List<String> mTexts;
    private MySpeechSynthesizerListener mListener;
    private NonBlockSyntherizer mNonBlockSyntherizer;
    private OnSpeechFinishListener mOnSpeechListener;
    private Handler mHandler;
    /**
     * An empty speed switches off automatic reading: speechDetailText then returns at once without
     * touching isReading.
     */
    private String mSpeed = "6";
    private Map<String, String> params;
    /**
     * mTotalErrorTimes counts pieces given up on, textFlag is the index of the piece being spoken
     * and errorFlag the failed attempts on it; all three are reset for each new text.
     */
    private int mTotalErrorTimes = 0;
    private int textFlag = 0;
    private int errorFlag = 0;
    public static final String TAG = SpeechUtils.class.getSimpleName();
    public static boolean isReading = false;
    private static class SpeechUtilsHolder {
        public static final SpeechUtils sInstance = new SpeechUtils();
    }

    public static SpeechUtils getInstance() {
        return SpeechUtilsHolder.sInstance;
    }

    /**
     * Must run before speechText, which uses mHandler. The finish listener and speed params are
     * read here, so setting them later does not reach the current synthesizer.
     */
    public void init(Context context) {
        TtsMode ttsMode = TtsMode.ONLINE;
        mListener = new MySpeechSynthesizerListener();
        mListener.setOnSpeechListener(mOnSpeechListener);
        InitConfig initConfig = new InitConfig();
        initConfig.setAppId("YOUR_APP_ID");
        initConfig.setAppKey("YOUR_APP_KEY");
        initConfig.setSecretKey("YOUR_SECRET_KEY");
        initConfig.setTtsMode(ttsMode);
        initConfig.setListener(mListener);
        if (null != params) {
            initConfig.setParams(params);
        }
        mNonBlockSyntherizer = new NonBlockSyntherizer(context, initConfig);
        HandlerThread handlerThread = new HandlerThread("speech");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        String text = (String) msg.obj;
                        speechDetailText(text);
                        break;
                }
            }
        };
    }

    /**
     * Queues the text as message 1001 for the speech thread and returns at once; after release the
     * looper has quit, so the message is never handled.
     */
    public void speechText(String text, String tag) {
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }

    private void speechDetailText(String text) {
        if (StrUtils.isEmpty(mSpeed)) {
            LogUtils.d(TAG, "当前播报模式为人工");
            return;
        }
        textFlag = 0;
        errorFlag = 0;
        mTotalErrorTimes = 0;
        if (null == mNonBlockSyntherizer) {
            isReading = false;
            return;
        }
        if (StrUtils.isEmpty(text)) {
            isReading = false;
            return;
        }
        // A text over 60 characters, for example 130, becomes pieces of at most 60 via
        // splitContent; the listener gets the same list so its finish check knows the last index.
        if (text.length() > 60) {
            mTexts = StrUtils.splitContent(text);
            mListener.setTexts(mTexts);
            LogUtils.d(TAG, "mTexts------>" + mTexts.size());
            speechLongText(mTexts.get(textFlag));
        } else {
            mTexts = new ArrayList<>();
            mTexts.add(text);
            mListener.setTexts(mTexts);
            speechNormalText(text);
        }
    }

    /**
     * Recurses once per piece and once per retry. A zero result from speak counts as success and
     * moves on. A non-zero result retries the same piece while errorFlag is 1 to 5, so a piece
     * gets six attempts; after the sixth failure it is skipped and the running skip count is
     * pushed to the listener, which adds it to its started count so the finish callback can still
     * fire.
     */
    private void speechLongText(String text) {
        if (null != mNonBlockSyntherizer) {
            int result = mNonBlockSyntherizer.speak(text);
            if (result == 0) {
                errorFlag = 0;
                textFlag++;
                if (textFlag <= mTexts.size() - 1) {
                    speechLongText(mTexts.get(textFlag));
                }
            } else {
                errorFlag++;
                isReading = false;
                if (errorFlag <= 5) {
                    speechLongText(mTexts.get(textFlag));
                } else {
                    mTotalErrorTimes++;
                    mListener.setErrorTimes(mTotalErrorTimes);
                    errorFlag = 0;
                    textFlag++;
                    if (textFlag <= mTexts.size() - 1) {
                        speechLongText(mTexts.get(textFlag));
                    }
                }
            }
        }
    }

    private SpeechSynthesizeBag getSpeechSynthesizeBag(String text, String utteranceId) {
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        speechSynthesizeBag.setText(text);
        speechSynthesizeBag.setUtteranceId(utteranceId);
        return speechSynthesizeBag;
    }

    private void speechNormalText(String text) {
        // Success leaves isReading to the listener, which sets it in onSpeechStart; only a failure
        // clears it here.
        int result = mNonBlockSyntherizer.speak(text);
        LogUtils.d(TAG, "speechNormalText---->" + result);
        if (result != 0) {
            isReading = false;
        }
    }

    public void stop() {
        if (null != mNonBlockSyntherizer) {
            int result = mNonBlockSyntherizer.stop();
            isReading = false;
            LogUtils.d(TAG, "stop---->" + result);
        }
    }

    /**
     * Quitting the looper ends the speech thread, so init must run again before speechText works.
     */
    public void release() {
        if (null != mHandler) {
            mHandler.getLooper().quit();
        }
        if (null != mNonBlockSyntherizer) {
            mNonBlockSyntherizer.release();
            mNonBlockSyntherizer = null;
            if (null != mTexts) {
                mTexts.clear();
            }
            isReading = false;
            mListener = null;
        }
    }

    /**
     * Builds a fresh params map holding only the speed, which takes effect at the next init.
     */
    public void setSpeed(String speed) {
        mSpeed = speed;
        params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_SPEED, speed);
    }

    public String getSpeed() {
        return mSpeed;
    }

    public void setOnSpeechFinishListener(OnSpeechFinishListener onSpeechListener) {
        mOnSpeechListener = onSpeechListener;
    }

    private static class MySpeechSynthesizerListener implements SpeechSynthesizerListener {
        public static final String TAG = SpeechUtils.class.getSimpleName();
        private List<String> mList;
        /**
         * Starts at -1 so that after the first onSpeechStart it equals 0, the index of the first
         * piece.
         */
        private int readFlag = -1;
        private OnSpeechFinishListener mOnSpeechFinishListener;
        private int mErrorTimes = 0;

        @Override
        public void onSynthesizeStart(String s) {
            LogUtils.d(TAG, "onSynthesizeStart");
        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {
            LogUtils.d(TAG, "onSynthesizeDataArrived");
        }

        @Override
        public void onSynthesizeFinish(String s) {
            LogUtils.d(TAG, "onSynthesizeFinish");
        }

        @Override
        public void onSpeechStart(String s) {
            LogUtils.d(TAG, "开始语音播报onSpeechStart" + s);
            isReading = true;
            readFlag++;
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {
            LogUtils.d(TAG, "onSpeechProgressChangeds:" + s + ";i:" + i);
        }

        @Override
        public void onSpeechFinish(String s) {
            LogUtils.d(TAG, "当前线程----->" + Thread.currentThread().getName());
            LogUtils.d(TAG, "结束语音播报onSpeechFinish" + s);
            LogUtils.d(TAG, "语音播报结束" + readFlag);
            if (null != mList && mList.size() > 0) {
                // Example: with three pieces where the second fails six times, pieces one and
                // three start, so readFlag is 1 and mErrorTimes is 1, and 1 + 1 equals the last
                // index 2, so the finish listener fires. A single short text finishes when
                // readFlag is 0.
                if (readFlag + mErrorTimes == mList.size() - 1) {
                    LogUtils.d(TAG, "语音播报结束");
                    mErrorTimes = 0;
                    isReading = false;
                    readFlag = -1;
                    mOnSpeechFinishListener.onSpeechFinish();
                }
            }
        }

        @Override
        public void onError(String s, SpeechError speechError) {
            LogUtils.d(TAG, "onError:" + s + "-----" + speechError.description + "-----" + speechError.code);
            isReading = false;
        }

        public void setTexts(List<String> list) {
            mList = list;
            readFlag = -1;
            mErrorTimes = 0;
        }

        public void setOnSpeechListener(OnSpeechFinishListener onSpeechFinishListener) {
            mOnSpeechFinishListener = onSpeechFinishListener;
        }

        public void setErrorTimes(int errorTimes) {
            mErrorTimes = errorTimes;
        }
    }
}
