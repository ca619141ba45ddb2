/*
 * Holds the reply to the remote recording scene list. Fastjson fills status and message and turns
 * each element of the data array into a DataDTO with code, desc, effective, notes and tips. Every
 * field, effective included, stays the raw string from the JSON, so the caller decides what any
 * flag value means.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 远程双录场景集 record/remoteRecordSceneList
 */
public class RemoteScenesResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * Null when the reply has no data key, so check it before iterating over the scenes.
     */
    @JSONField(name = "data")
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        @JSONField(name = "code")
        private String code;
        @JSONField(name = "desc")
        private String desc;
        /**
         * Held as a string rather than a boolean, so callers must compare the exact text the
         * server sends.
         */
        @JSONField(name = "effective")
        private String effective;
        @JSONField(name = "notes")
        private String notes;
        @JSONField(name = "tips")
        private String tips;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getEffective() {
            return effective;
        }

        public void setEffective(String effective) {
            this.effective = effective;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

    }
}
