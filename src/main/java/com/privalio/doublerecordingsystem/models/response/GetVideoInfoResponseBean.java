/*
 * Maps a video-info response to Java objects: fastjson fills the top-level status string and the
 * nested data object, whose fields hold app version, crash log, device, date, operator and order
 * details. Each @JSONField name equals its field name, so the JSON keys must match those names
 * exactly. Every value, ids and dates included, is kept as a String, so nothing is parsed or
 * checked while reading.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

public class GetVideoInfoResponseBean {

    @JSONField(name = "data")
    private DataBean data;
    /**
     * A String rather than a number or enum, so callers compare its text, and it is null when the
     * key is absent.
     */
    @JSONField(name = "status")
    private String status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested, so a deserializer can create it without an enclosing response object. A
     * payload with no data key leaves the outer field null rather than an empty DataBean.
     */
    public static class DataBean {

        @JSONField(name = "appVersion")
        private String appVersion;
        @JSONField(name = "crashLog")
        private String crashLog;
        /**
         * Kept as raw text, like modifydate, so any date format is left for callers to parse and
         * invalid dates pass through unnoticed.
         */
        @JSONField(name = "createdate")
        private String createdate;
        @JSONField(name = "deviceInfo")
        private String deviceInfo;
        /**
         * The id is a String too, so leading zeros or non-numeric ids survive unchanged.
         */
        @JSONField(name = "id")
        private String id;
        @JSONField(name = "modifydate")
        private String modifydate;
        @JSONField(name = "operator")
        private String operator;
        @JSONField(name = "orderSn")
        private String orderSn;
        @JSONField(name = "saasId")
        private String saasId;

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getCrashLog() {
            return crashLog;
        }

        public void setCrashLog(String crashLog) {
            this.crashLog = crashLog;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModifydate() {
            return modifydate;
        }

        public void setModifydate(String modifydate) {
            this.modifydate = modifydate;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getSaasId() {
            return saasId;
        }

        public void setSaasId(String saasId) {
            this.saasId = saasId;
        }
    }
}
