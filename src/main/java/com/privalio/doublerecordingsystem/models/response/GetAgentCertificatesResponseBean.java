/*
 * A response model whose data is a list of entries, each a docType and docUrl pair, read alongside
 * the empty and notEmpty flags from the reply.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 代理人证件列表 crRecordImg/getList/{agentCode}
 */
public class GetAgentCertificatesResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * empty and notEmpty are two independent fields, and nothing here keeps them opposite; when
     * both keys are absent, both read false.
     */
    @JSONField(name = "empty")
    private boolean empty;
    @JSONField(name = "notEmpty")
    private boolean notEmpty;
    /**
     * The list is returned as received. It may be null when the key is absent, or empty, so check
     * for both before iterating.
     */
    @JSONField(name = "data")
    private List<DataBean> data;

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

    /**
     * Uses a get prefix for a boolean, unlike isSuccess in CheckCertificateImagesResponseBean, so
     * callers must call getEmpty, not isEmpty.
     */
    public boolean getEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean getNotEmpty() {
        return notEmpty;
    }

    public void setNotEmpty(boolean notEmpty) {
        this.notEmpty = notEmpty;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        @JSONField(name = "docType")
        private String docType;
        @JSONField(name = "docUrl")
        private String docUrl;

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getDocUrl() {
            return docUrl;
        }

        public void setDocUrl(String docUrl) {
            this.docUrl = docUrl;
        }

    }
}
