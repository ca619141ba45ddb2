/*
 * Mutable payload of a phone number and a verification code, both kept as plain strings; the
 * setters accept any value, null included, without checking its format.
 */
package com.privalio.doublerecordingsystem.models.request;

public class LoginWithVerifyCodeRequestBean {

    private String phoneNumber;
    private String verifyCode;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

}
