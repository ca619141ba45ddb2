/*
 * Holds the reply to the token refresh. Only the data object is mapped, and fastjson fills its
 * DataBean with the new access token, refresh token and lifetime from snake_case keys that the
 * field names repeat as they are.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * sso/refresh
 */
public class TokenResponseBean {

    /**
     * Null when the reply has no data object, so check it before reading the tokens.
     */
    @JSONField(name = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        @JSONField(name = "access_token")
        private String access_token;
        @JSONField(name = "refresh_token")
        private String refresh_token;
        /**
         * A primitive int, so a reply without expires_in leaves it 0. The unit is not converted
         * here.
         */
        @JSONField(name = "expires_in")
        private int expires_in;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

    }
}
