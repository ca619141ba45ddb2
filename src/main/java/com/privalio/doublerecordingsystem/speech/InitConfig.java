/*
 * Holds speech-synthesis setup: app credentials, engine mode, callback listener and extra string
 * parameters. NonBlockSyntherizer reads each value once while it initializes the engine.
 */
package com.privalio.doublerecordingsystem.speech;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音合成的初始化参数：应用信息、模式、回调和合成参数（如语速）
 */
public class InitConfig {
    private String appId;
    private String appKey;
    private String secretKey;
    private TtsMode ttsMode;
    private SpeechSynthesizerListener listener;
    /**
     * Starts as an empty map. getParams returns this same map, so callers can add entries
     * directly. setParams may replace it with null, and NonBlockSyntherizer skips a null map.
     */
    private Map<String, String> params = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public void setTtsMode(TtsMode ttsMode) {
        this.ttsMode = ttsMode;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public void setListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
