/*
 * Maps the preview reply, which has two status strings: the outer one from the envelope and
 * another inside data.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 文件预览 record/preview。成功看 data 里的 status。
 */
public class PreviewDocumentsBean {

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
     * Nested payload whose own status is separate from the outer getStatus(). A caller reaching it
     * must first check getData() for null, since an absent data key leaves it unset.
     */
    public static class DataBean {

        @JSONField(name = "status")
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
