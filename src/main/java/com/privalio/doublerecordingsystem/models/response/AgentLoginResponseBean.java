/*
 * A response model with three levels: the envelope holds status, message, msg and data; data holds
 * token, platformCode and userInfo; userInfo holds the user fields. fastjson fills each level from
 * its own JSON object. A caller reaches a user field through getData().getUserInfo() and must
 * null-check both steps, since either object may be absent.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 客户经理登录 auth/agentLogin 与验证码登录 auth/agentLoginWithVerifyCode
 */
public class AgentLoginResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * message and msg are separate keys mapped to separate fields, and neither is copied into the
     * other, so a caller looking for error text may need to check both.
     */
    @JSONField(name = "msg")
    private String msg;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The token is stored as received text; this class neither parses nor checks it.
         */
        @JSONField(name = "token")
        private String token;
        @JSONField(name = "platformCode")
        private String platformCode;
        @JSONField(name = "userInfo")
        private UserInfoBean userInfo;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * A flat holder of String user fields; any key missing from the reply leaves its field
         * null.
         */
        public static class UserInfoBean {

            @JSONField(name = "userId")
            private String userId;
            @JSONField(name = "saasId")
            private String saasId;
            @JSONField(name = "name")
            private String name;
            @JSONField(name = "mobile")
            private String mobile;
            /**
             * Both the key and the field are spelled all lower case as "agentcode", unlike the
             * camel-case agentCode in QueryOrderListRequestBean. Copying between the two therefore
             * pairs getAgentcode with setAgentCode.
             */
            @JSONField(name = "agentcode")
            private String agentcode;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getSaasId() {
                return saasId;
            }

            public void setSaasId(String saasId) {
                this.saasId = saasId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getAgentcode() {
                return agentcode;
            }

            public void setAgentcode(String agentcode) {
                this.agentcode = agentcode;
            }

        }
    }
}
