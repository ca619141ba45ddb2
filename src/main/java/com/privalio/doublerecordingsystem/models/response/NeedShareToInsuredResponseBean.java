/*
 * Maps a reply of just status and message, with no data key, so any answer a caller needs has to
 * be read from those two strings.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 被保人是否需要确认 crRecordRoomShare/isInsuredNeedConfirm/{orderSn}。结果在 message。
 */
public class NeedShareToInsuredResponseBean {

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
