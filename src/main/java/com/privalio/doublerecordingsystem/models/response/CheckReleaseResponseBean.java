/*
 * A response model whose envelope holds status, message and data, where data is a DataDTO with its
 * own isRelease and message.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 发布检查 crConfig/checkRelease
 */
public class CheckReleaseResponseBean {

    @JSONField(name = "status")
    private String status;
    /**
     * This outer message and DataDTO's message come from different JSON levels and are held
     * separately; reading one never returns the other.
     */
    @JSONField(name = "message")
    private String message;
    @JSONField(name = "data")
    private DataDTO data;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        /**
         * isRelease is a String, not a boolean, so callers compare it as text, and a missing key
         * leaves it null rather than false.
         */
        @JSONField(name = "isRelease")
        private String isRelease;
        @JSONField(name = "message")
        private String message;

        public String getIsRelease() {
            return isRelease;
        }

        public void setIsRelease(String isRelease) {
            this.isRelease = isRelease;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }
}
