// Stands in for Tencent IM's V2TIMSDKConfig, the settings given to V2TIMManager.initSDK. This stand-in writes
// no log, so the log level changes nothing.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_INFO = 4;

    public void setLogLevel(int logLevel) {
    }
}
