/*
 * Mutable payload with an app code, platform and version, all strings; getter names fix the
 * property keys under bean-based serialization, and any field left unset stays null.
 */
package com.privalio.doublerecordingsystem.models.request;

public class GetAppLatestVersionRequestBean {

    private String appCode;
    private String appPlatform;
    private String appVersion;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

}
