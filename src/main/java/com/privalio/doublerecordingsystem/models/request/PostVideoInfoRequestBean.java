/*
 * Groups the values reported with an order's video information: order number, agent code, saasId,
 * a crash log, device information and the app version. All six are plain Strings with a simple
 * getter and setter, and each stays null unless set.
 */
package com.privalio.doublerecordingsystem.models.request;

public class PostVideoInfoRequestBean {

    private String orderSn;
    private String agentCode;
    private String saasId;
    /**
     * The crash log is kept as a single String, so multi-line content goes in as one value with no
     * size limit applied here.
     */
    private String crashLog;
    private String deviceInfo;
    private String appVersion;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getCrashLog() {
        return crashLog;
    }

    public void setCrashLog(String crashLog) {
        this.crashLog = crashLog;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
