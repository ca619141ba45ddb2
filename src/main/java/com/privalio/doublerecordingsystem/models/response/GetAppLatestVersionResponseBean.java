/*
 * A response model whose data object holds six version-related values. fastjson fills DataBean
 * from the nested "data" object and leaves getData null when it is missing.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 最新版本 crAppVersion/upgradeApp
 */
public class GetAppLatestVersionResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    @JSONField(name = "data")
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * appVersion is a String here, while ScriptRequestBean holds appVersion as an int, so
         * comparing the two needs an explicit conversion, for example parsing "3" before testing
         * it against 3.
         */
        @JSONField(name = "appVersion")
        private String appVersion;
        @JSONField(name = "versionDesc")
        private String versionDesc;
        @JSONField(name = "upgradeHint")
        private String upgradeHint;
        /**
         * downloadUrl is stored as received, with no URL parsing or validation.
         */
        @JSONField(name = "downloadUrl")
        private String downloadUrl;
        /**
         * upgradeType is free text; this class enforces no allowed values.
         */
        @JSONField(name = "upgradeType")
        private String upgradeType;
        /**
         * versionNum is the only numeric value in DataBean and is a boxed Integer, so it is null
         * rather than 0 when the key is absent; unboxing it without a null check throws
         * NullPointerException.
         */
        @JSONField(name = "versionNum")
        private Integer versionNum;

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public String getUpgradeHint() {
            return upgradeHint;
        }

        public void setUpgradeHint(String upgradeHint) {
            this.upgradeHint = upgradeHint;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getUpgradeType() {
            return upgradeType;
        }

        public void setUpgradeType(String upgradeType) {
            this.upgradeType = upgradeType;
        }

        public Integer getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(Integer versionNum) {
            this.versionNum = versionNum;
        }

    }
}
