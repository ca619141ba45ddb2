/*
 * A response model of status, message and a nested data object. fastjson builds DataBean from the
 * "data" key, and getData returns null when that key is absent.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 添加证件 crRecordImg/add
 */
public class AddCertificatesResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * Callers reading the URL must null-check data before calling getDocUrl, because nothing here
     * guarantees a data object is present.
     */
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

    /**
     * Holds a single value, docUrl, which is read through getData().getDocUrl().
     */
    public static class DataBean {

        @JSONField(name = "docUrl")
        private String docUrl;

        public String getDocUrl() {
            return docUrl;
        }

        public void setDocUrl(String docUrl) {
            this.docUrl = docUrl;
        }

    }
}
