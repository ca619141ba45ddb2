/*
 * Models a nested login request, serialized with Gson. The top level holds an OT value and a
 * DataBean. DataBean holds an operation, a jumpTermn value and a UserBean, and UserBean holds the
 * user's profile and branch fields. Callers build the tree from the bottom: fill a UserBean,
 * attach it with DataBean.setUser, then attach the DataBean with setData. Every field starts as
 * null, so a part that is never attached is simply absent or null when serialized.
 */
package com.privalio.doublerecordingsystem.models.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequestBean {


    /**
     * The annotation maps this field to the JSON key "OT". Without it, Gson's default naming would
     * use the field name oT.
     */
    @SerializedName("OT")
    private String oT;
    /**
     * Only oT carries a name annotation. The other fields here and in the nested classes have
     * none, so under Gson's default naming their JSON keys are the field names exactly as written,
     * for example jumpTermn and brithday.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The accessor names getoT and setoT follow the field name oT as written, with a lowercase o
     * after get and set.
     */
    public String getoT() {
        return oT;
    }

    public void setoT(String oT) {
        this.oT = oT;
    }

    /**
     * The static nested class holds the request's data section. It needs no outer instance, so it
     * can be created and filled on its own before it is passed to setData.
     */
    public static class DataBean {

        private String operation;
        private String jumpTermn;
        /**
         * Holds the user's details. It stays null until setUser is called.
         */
        private DataBean.UserBean user;

        public String getJumpTermn() {
            return jumpTermn;
        }

        public void setJumpTermn(String jumpTermn) {
            this.jumpTermn = jumpTermn;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public DataBean.UserBean getUser() {
            return user;
        }

        public void setUser(DataBean.UserBean user) {
            this.user = user;
        }

        /**
         * Flat list of user attributes, all plain Strings with no checks. Branch levels are kept
         * as four separate fields (office, town, city, province) rather than as one structure.
         */
        public static class UserBean {

            private String agentCode;
            private String channel;
            private String phoneNo;
            private String name;
            private String sex;
            /**
             * The field name brithday is kept as written. Renaming it would change its serialized
             * key under default naming.
             */
            private String brithday;
            private String orgCode;
            private String officeBranchNo;
            private String townBranchNo;
            private String cityBranchNo;
            private String provBranchNo;
            private String idNo;
            private String sendScene;

            public String getAgentCode() {
                return agentCode;
            }

            public void setAgentCode(String agentCode) {
                this.agentCode = agentCode;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public String getPhoneNo() {
                return phoneNo;
            }

            public void setPhoneNo(String phoneNo) {
                this.phoneNo = phoneNo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getBrithday() {
                return brithday;
            }

            public void setBrithday(String brithday) {
                this.brithday = brithday;
            }

            public String getOrgCode() {
                return orgCode;
            }

            public void setOrgCode(String orgCode) {
                this.orgCode = orgCode;
            }

            public String getOfficeBranchNo() {
                return officeBranchNo;
            }

            public void setOfficeBranchNo(String officeBranchNo) {
                this.officeBranchNo = officeBranchNo;
            }

            public String getTownBranchNo() {
                return townBranchNo;
            }

            public void setTownBranchNo(String townBranchNo) {
                this.townBranchNo = townBranchNo;
            }

            public String getCityBranchNo() {
                return cityBranchNo;
            }

            public void setCityBranchNo(String cityBranchNo) {
                this.cityBranchNo = cityBranchNo;
            }

            public String getProvBranchNo() {
                return provBranchNo;
            }

            public void setProvBranchNo(String provBranchNo) {
                this.provBranchNo = provBranchNo;
            }

            public String getIdNo() {
                return idNo;
            }

            public void setIdNo(String idNo) {
                this.idNo = idNo;
            }

            public String getSendScene() {
                return sendScene;
            }

            public void setSendScene(String sendScene) {
                this.sendScene = sendScene;
            }
        }
    }
}
