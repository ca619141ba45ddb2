/*
 * A response model that fastjson fills from a status and message pair, with each @JSONField naming
 * its JSON key explicitly.
 */
package com.privalio.doublerecordingsystem.models.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 保存风险提示书扫描件 crDocSign/saveRiskPromptScan 的返回（放在 request 包里）
 */
public class UploadCopyResponseBean {

    /**
     * status is a String, so callers compare it as text; a missing key leaves it null.
     */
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
