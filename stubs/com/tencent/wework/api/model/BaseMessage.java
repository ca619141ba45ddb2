// Stands in for WeCom's BaseMessage: a message between the app and WeCom. The app fields say who shares.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
