/*
 * A response model with a boolean success flag and a message.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * record/ocrExamin。没有 status，成功看 success。
 */
public class CheckCertificateImagesResponseBean {

    /**
     * This is a primitive boolean, so a reply without this key leaves it false and it reads as
     * failure; an absent key cannot be told apart from an explicit false.
     */
    @JSONField(name = "success")
    private boolean success;
    @JSONField(name = "message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
