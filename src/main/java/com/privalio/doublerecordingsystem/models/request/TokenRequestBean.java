/*
 * A single-property request body holding refreshToken, which is null until set and stored as
 * given.
 */
package com.privalio.doublerecordingsystem.models.request;

public class TokenRequestBean {

    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
