// Stands in for WeCom's IWWAPIEventHandler: receives WeCom's answer to a message sent to it.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
