/*
 * Holds the reply with temporary storage-bucket credentials. The secret id, secret key, token and
 * the two times sit at the top level beside status and message, so fastjson maps them straight
 * onto this class with no nested data object.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 存储桶临时密钥 cos/sign/{bucketName}。密钥在顶层，没有 data。
 */
public class SignCosSignResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    @JSONField(name = "tmpSecretId")
    private String tmpSecretId;
    @JSONField(name = "tmpSecretKey")
    private String tmpSecretKey;
    @JSONField(name = "token")
    private String token;
    /**
     * A boxed Long, so a missing key stays null rather than 0; check it before unboxing.
     */
    @JSONField(name = "startTime")
    private Long startTime;
    /**
     * Read together with startTime to know when the credentials lapse. The unit is whatever the
     * server sends and is not converted here.
     */
    @JSONField(name = "expiredTime")
    private Long expiredTime;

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

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Long expiredTime) {
        this.expiredTime = expiredTime;
    }

}
