/*
 * Maps a reply of status and message plus a key string, which is the only value the reply returns
 * beyond the envelope.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 问题反馈转工单 woWorkOrder/paramTransferToWorkOrder
 */
public class ParamTransferToWorkOrderResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * This is null when the reply omits key, so read it only after checking status.
     */
    @JSONField(name = "key")
    private String key;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
