/*
 * Maps the location-support reply: an envelope plus a data object with two strings, local and
 * remote.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 是否需要定位 crRecordRemoteSwitch/locationSupport/{orderSn}
 */
public class QueryLocationStatusResponseBean {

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

    /**
     * This is null when the reply has no data key, so both values must be read after a null check.
     */
    public static class DataBean {

        /**
         * local and remote are separate string values, not booleans. A missing key gives null, and
         * what each value means is left to the caller.
         */
        @JSONField(name = "local")
        private String local;
        @JSONField(name = "remote")
        private String remote;

        public String getLocal() {
            return local;
        }

        public void setLocal(String local) {
            this.local = local;
        }

        public String getRemote() {
            return remote;
        }

        public void setRemote(String remote) {
            this.remote = remote;
        }

    }
}
