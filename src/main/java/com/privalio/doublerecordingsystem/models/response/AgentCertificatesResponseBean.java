/*
 * A response model whose data is a plain String rather than a nested object, so its content
 * arrives as raw text for the caller to interpret.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 代理人证件是否齐全 crRecordImg/checkAgentImg/{agentCode}。data 为缺少的证件。
 */
public class AgentCertificatesResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * Null here only means the key was absent; an empty String is stored as empty.
     */
    @JSONField(name = "data")
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
