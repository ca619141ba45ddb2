// Plain stand-in for Baidu TTS's SpeechSynthesizer (com.baidu.tts.client, not served here). The engine is a
// native, keyed cloud service, so nothing is synthesized or played: each speak call is queued on one worker
// thread and answered through the listener as a spoken text would be (synthesize start and finish, speech start,
// progress to the text's length, speech finish), in order and at once. stop drops what is still queued.
package com.baidu.tts.client;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechSynthesizer {
    public static final String PARAM_SPEED = "speed";
    /** speak or stop before initTts, or after release. */
    private static final int ERROR_NOT_INITIALISED = -1;
    private static SpeechSynthesizer sInstance;

    private final AtomicInteger mGeneration = new AtomicInteger();
    private ExecutorService mWorker;
    private SpeechSynthesizerListener mListener;
    private int mUtteranceCount;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public synchronized int initTts(TtsMode ttsMode) {
        if (mWorker == null) {
            mWorker = Executors.newSingleThreadExecutor();
        }
        return 0;
    }

    public int speak(String text) {
        return speak(text, null);
    }

    public synchronized int speak(final String text, String utteranceId) {
        if (mWorker == null) {
            return ERROR_NOT_INITIALISED;
        }
        final String id = utteranceId != null ? utteranceId : String.valueOf(mUtteranceCount++);
        final int generation = mGeneration.get();
        final SpeechSynthesizerListener listener = mListener;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (listener == null || generation != mGeneration.get()) {
                    return;
                }
                listener.onSynthesizeStart(id);
                listener.onSynthesizeFinish(id);
                listener.onSpeechStart(id);
                StandInSpeaker.play(text);
                listener.onSpeechProgressChanged(id, text == null ? 0 : text.length());
                listener.onSpeechFinish(id);
            }
        });
        return 0;
    }

    public synchronized int stop() {
        if (mWorker == null) {
            return ERROR_NOT_INITIALISED;
        }
        mGeneration.incrementAndGet();
        return 0;
    }

    public synchronized void release() {
        mGeneration.incrementAndGet();
        if (mWorker != null) {
            mWorker.shutdown();
            mWorker = null;
        }
        mListener = null;
    }
}
