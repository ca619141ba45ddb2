/*
 * Holds the reply to the update-documents-read-status request. Fastjson maps only the top-level
 * status and message keys, and callers check those strings for the outcome.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 更新文件阅读状态 record/updateDocsReadStatus
 */
public class UpdateDocsReadStatusResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;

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

}
