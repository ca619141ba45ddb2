// Stands in for WeCom's IWWAPI: the app's link to the WeCom (企业微信) app for sharing.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    /** True when the message was handed to WeCom. */
    boolean sendMessage(BaseMessage message);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
