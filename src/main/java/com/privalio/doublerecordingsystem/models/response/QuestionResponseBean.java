/*
 * Holds the reply to the common-questions list. Fastjson fills status, message, a notEmpty flag
 * and a list of DataBean entries, each with a title, an answer and its own status. The flag and
 * the list come from separate keys, so nothing here keeps them in step.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 常见问题 crRecordFamiliarQuestion/getList
 */
public class QuestionResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * A primitive boolean, so a reply without this key leaves it false rather than null.
     */
    @JSONField(name = "notEmpty")
    private boolean notEmpty;
    /**
     * Stays null when the reply has no data key, and the getter returns this same list, so check
     * it before iterating.
     */
    @JSONField(name = "data")
    private List<DataBean> data;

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

    public boolean isNotEmpty() {
        return notEmpty;
    }

    public void setNotEmpty(boolean notEmpty) {
        this.notEmpty = notEmpty;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        @JSONField(name = "title")
        private String title;
        @JSONField(name = "answer")
        private String answer;
        /**
         * Per-entry status, separate from the reply-level status above.
         */
        @JSONField(name = "status")
        private String status;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
