/*
 * Initializes the speech engine on its own HandlerThread so the constructor returns at once. A
 * one-shot CountDownLatch makes later calls wait for that result. speak and release block the
 * calling thread until initialization finishes, while stop does not wait. After release the flag
 * is false, so later speak and stop calls return -1.
 */
package com.privalio.doublerecordingsystem.speech.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.tts.client.SpeechSynthesizer;
import com.privalio.doublerecordingsystem.speech.InitConfig;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 在线语音合成：构造时在子线程初始化合成引擎，不阻塞调用方；
 * speak 等初始化完成后合成并播放，返回 0 表示成功。
 */
public class NonBlockSyntherizer {
    public static final String TAG = "NonBlockSyntherizer";
    private final SpeechSynthesizer mSpeechSynthesizer;
    private final HandlerThread mHandlerThread;
    private final CountDownLatch mInitLatch = new CountDownLatch(1);
    /**
     * Written on the worker thread before the latch counts down. It is volatile so that stop,
     * which reads it without waiting, sees the latest value.
     */
    private volatile boolean isInited;

    public NonBlockSyntherizer(Context context, InitConfig config) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        final Context appContext = context.getApplicationContext();
        mHandlerThread = new HandlerThread("NonBlockSyntherizer");
        mHandlerThread.start();
        new Handler(mHandlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The latch counts down once init returns, successful or not, and waiters then
                // read the outcome from isInited.
                isInited = init(appContext, config);
                mInitLatch.countDown();
            }
        });
    }

    private boolean init(Context context, InitConfig config) {
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        // Every entry is set before initTts, so parameters such as speech rate are in place when
        // the engine starts.
        if (config.getParams() != null) {
            for (Map.Entry<String, String> entry : config.getParams().entrySet()) {
                mSpeechSynthesizer.setParam(entry.getKey(), entry.getValue());
            }
        }
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        LogUtils.d(TAG, "initTts----->" + result);
        return result == 0;
    }

    private boolean waitInit() {
        try {
            mInitLatch.await();
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag and treats the wait as failed, so speak returns
            // -1.
            Thread.currentThread().interrupt();
            return false;
        }
        return isInited;
    }

    /**
     * 合成并播放；初始化失败时返回 -1
     */
    public int speak(String text) {
        if (!waitInit()) {
            return -1;
        }
        return mSpeechSynthesizer.speak(text);
    }

    public int stop() {
        // Before initialization finishes, this returns -1 at once instead of waiting.
        if (!isInited) {
            return -1;
        }
        return mSpeechSynthesizer.stop();
    }

    public void release() {
        if (waitInit()) {
            mSpeechSynthesizer.release();
        }
        // Cleared even when init failed, so after release every speak or stop returns -1.
        isInited = false;
        mHandlerThread.quitSafely();
    }
}
