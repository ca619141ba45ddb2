/*
 * Maps the invite-link reply: an envelope plus a data object carrying roomId, urlLink, target and
 * linkType, all as strings.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 小程序邀请链接 crRecordRoomShare/createInviteWxAppLink
 */
public class QueryShareMiniProgramLinksResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * This is null when the reply has no data, so callers must check it before reading the link.
     */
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
     * All four fields are plain strings bound by name.
     */
    public static class DataBean {

        /**
         * roomId is returned alongside the link in the same object.
         */
        @JSONField(name = "roomId")
        private String roomId;
        /**
         * urlLink is the link text as sent; this class neither checks nor encodes it.
         */
        @JSONField(name = "urlLink")
        private String urlLink;
        /**
         * target and linkType are free strings. No enum or default narrows them, so a missing key
         * gives null.
         */
        @JSONField(name = "target")
        private String target;
        @JSONField(name = "linkType")
        private String linkType;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getUrlLink() {
            return urlLink;
        }

        public void setUrlLink(String urlLink) {
            this.urlLink = urlLink;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

    }
}
