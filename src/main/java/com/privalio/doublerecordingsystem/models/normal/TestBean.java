/*
 * Mutable result record with a text, a success flag and a failure reason; success defaults to
 * false and both strings stay null until set.
 */
package com.privalio.doublerecordingsystem.models.normal;

public class TestBean {

    private String text;
    private boolean success;
    private String failReason;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

}
