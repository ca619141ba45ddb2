/*
 * Holds the reply to the remote switch query. Fastjson fills status and message at the top level
 * and builds a nested DataBean from the data object, whose only field is the enable value.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 远程开关 crRecordRemoteSwitch/querySwitchInfo/{orderSn}/{identifyType}
 */
public class QuerySwitchInfoResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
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

    public static class DataBean {

        /**
         * Kept as the raw string from the reply and not turned into a boolean here, so callers
         * compare the text themselves.
         */
        @JSONField(name = "enable")
        private String enable;

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

    }
}
