/*
 * Carries the phone number and saasId for a request to send a verification code.
 */
package com.privalio.doublerecordingsystem.models.request;

public class SendVerifyCodeRequestBean {

    private String phoneNumber;
    private String saasId;

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
