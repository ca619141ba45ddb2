/*
 * Speaks Chinese text through the platform TextToSpeech engine and tells a listener when a whole
 * request has finished. speechText posts the text to a private handler thread, which stops any
 * current speech, records the request id and queues the text, splitting it at full stops when
 * long. Every segment except the last gets the id with an index appended, so onDone reports
 * completion only when the utterance carrying the plain id ends. initTextToSpeech must run before
 * speechText, and engine readiness arrives later through onInit.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;

import java.util.Locale;
import java.util.Objects;

/**
 * Serves as both the engine's init listener and its progress listener, so one instance drives one
 * engine.
 */
public class OfflineSpeechUtils extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    private static final String TAG = "OfflineSpeechUtils";
    private TextToSpeech mTextToSpeech;
    private Handler mHandler;
    private OnSpeechFinishListener mOnSpeechFinishListener;
    private OnOfflineSpeechInitListener mOnOfflineSpeechInitListener;
    private String mComCode;
    /**
     * Default speech rate; a value set through setSpeed before initTextToSpeech is the one applied
     * to the new engine.
     */
    private float mSpeed = 1.5f;
    //用来区分语音的id
    private String mUtteranceId;

    public void initTextToSpeech(Context context, OnOfflineSpeechInitListener onOfflineSpeechInitListener) {
        this.mOnOfflineSpeechInitListener = onOfflineSpeechInitListener;
        mTextToSpeech = new TextToSpeech(context, this);
        mTextToSpeech.setOnUtteranceProgressListener(this);
        mTextToSpeech.setPitch(1.0f);
        mTextToSpeech.setSpeechRate(mSpeed);
        HandlerThread handlerThread = new HandlerThread("speech_offline");
        handlerThread.start();
        // Messages are handled in order on the speech_offline thread, so back-to-back speechText
        // calls run one after another, each new request cutting off the one before.
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        String id = data.getString("id");
                        String content = data.getString("content");
                        speechDetailText(content, id);
                    }
                }
            }
        };

    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
        if (mTextToSpeech != null) {
            mTextToSpeech.setSpeechRate(mSpeed);
        }
    }

    public void setComCode(String comCode) {
        this.mComCode = comCode;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * 播报文本
     *
     * @param id      用来区分播报
     * @param content 播报内容
     */
    public void speechText(String content, final String id) {
        // mHandler is null before initTextToSpeech and after release, so calling this then throws
        // a NullPointerException.
        Message msg = Message.obtain();
        msg.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("content", content);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 播报文本
     *
     * @param id      用来区分播报
     * @param content 播报内容
     */
    private void speechDetailText(String content, final String id) {
        LogUtils.d(TAG, "text的长度--->" + content.length());
        // Stopping first makes a new request replace the old one. mUtteranceId is then switched,
        // so only the new request's final utterance counts as finished.
        if (isSpeaking()) {
            stop();
        }
        mUtteranceId = id;
        splitTextByFullStop(content, id);
    }

    private void splitTextByFullStop(String text, String id) {
        Objects.requireNonNull(mTextToSpeech, "TextToSpeech is must not null");
        LogUtils.d(TAG, "text------>" + text);
        // Text of 100 characters or fewer is spoken whole, as is longer text without 。. Example:
        // id q and a 150-character text whose two inner 。 split it into three parts are spoken as
        // q0, q1 and q. The first part flushes the queue and the rest are appended.
        if (text.length() > 100) {
            if (text.contains("。")) {
                String[] texts = text.split("。");
                // String.split drops trailing empty parts, so long text whose only 。 is at the end
                // yields one part and is spoken whole under the plain id.
                if (texts.length == 1) {
                    texts[0] = replaceSomeWords(texts[0]);
                    mTextToSpeech.speak(texts[0], TextToSpeech.QUEUE_FLUSH, null, id);
                } else {
                    for (int i = 0; i < texts.length; i++) {
                        final String ss = replaceSomeWords(texts[i]);
                        LogUtils.d(TAG, "子文本长度------>" + ss.length());
                        if (i == 0) {
                            mTextToSpeech.speak(ss, TextToSpeech.QUEUE_FLUSH, null, id + i);
                        } else if (i < texts.length - 1) {
                            mTextToSpeech.speak(ss, TextToSpeech.QUEUE_ADD, null, id + i);
                        } else {
                            mTextToSpeech.speak(ss, TextToSpeech.QUEUE_ADD, null, id);
                        }
                    }
                }
            } else {
                String ss = replaceSomeWords(text);
                mTextToSpeech.speak(ss, TextToSpeech.QUEUE_FLUSH, null, id);
            }
        } else {
            final String ss = replaceSomeWords(text);
            mTextToSpeech.speak(ss, TextToSpeech.QUEUE_FLUSH, null, id);
        }
    }

    /**
     * 替换一些字段
     *
     * @param text 原文本
     * @return 替换后的文本
     */
    private String replaceSomeWords(String text) {
        // Substitutions apply only when the code set by setComCode equals 1057, and at most one
        // kind is replaced: text containing both words gets only the first replacement.
        if ("1057".equals(mComCode)) {
            if (text.contains("中症")) {
                return text.replace("中症", "忠症");
            } else if (text.contains("重大")) {
                String replace = text.replace("重大", "众大");
                LogUtils.d(TAG, "replace--->" + replace);
                return replace;
            }
        }
        return text;
    }

    public void stop() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }

    /**
     * Does nothing unless an engine exists. Otherwise it shuts the engine down and quits the
     * handler thread's looper, dropping any queued requests, so initTextToSpeech must run again
     * before further use.
     */
    public void release() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mOnSpeechFinishListener = null;
            if (mHandler != null) {
                mHandler.getLooper().quit();
            }
            mHandler = null;
            mOnOfflineSpeechInitListener = null;
            mTextToSpeech = null;
        }
    }

    public void setOnSpeechFinishListener(OnSpeechFinishListener onSpeechFinishListener) {
        this.mOnSpeechFinishListener = onSpeechFinishListener;
    }

    public boolean isSpeaking() {
        return mTextToSpeech == null ? false : mTextToSpeech.isSpeaking();
    }

    @Override
    public void onInit(int status) {
        // Without an init listener nothing here runs, so the Chinese locale is not set either.
        if (mOnOfflineSpeechInitListener != null) {
            if (status == TextToSpeech.SUCCESS) {
                int result = mTextToSpeech.setLanguage(Locale.CHINA);
                LogUtils.d(TAG, "result----->" + result);
                // Language-level and country-level availability both count as success.
                if (result == TextToSpeech.LANG_AVAILABLE
                        || result == TextToSpeech.LANG_COUNTRY_AVAILABLE
                        || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                    mOnOfflineSpeechInitListener.OnOfflineSpeechInitSuccess();
                } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    //不支持中文
                    mOnOfflineSpeechInitListener.OnOfflineSpeechInitFail("该机型暂不支持中文");
                } else if (result == TextToSpeech.LANG_MISSING_DATA) {
                    //数据丢失
                    mOnOfflineSpeechInitListener.OnOfflineSpeechInitFail("TTS数据丢失");
                } else {
                    mOnOfflineSpeechInitListener.OnOfflineSpeechInitFail("未知原因");
                }
            } else {
                mOnOfflineSpeechInitListener.OnOfflineSpeechInitFail("离线TTS初始化失败");
            }
        }
    }

    @Override
    public void onStart(String utteranceId) {
        LogUtils.d(TAG, "播报开始---->" + utteranceId);
    }

    @Override
    public void onDone(String utteranceId) {
        LogUtils.d(TAG, "播报完成");
        // Intermediate segments finish with ids like q0 and q1 and are ignored; only the id
        // recorded by the latest request triggers onSpeechFinish.
        if (mOnSpeechFinishListener != null && utteranceId.equals(mUtteranceId)) {
            LogUtils.d(TAG, "播报完成------------>" + mUtteranceId);
            mOnSpeechFinishListener.onSpeechFinish();
        }
    }

    @Override
    public void onError(String utteranceId) {
        LogUtils.d(TAG, "播报错误");
    }

    @Override
    public void onError(String utteranceId, int errorCode) {
        super.onError(utteranceId, errorCode);
    }
}
