/*
 * Models a video upload record for an order, serialized with fastjson. The top level holds the
 * contract number, md5, a picture URL, a serial number, saasId, order number, record type and a
 * local isNull flag. VideoBean holds the one video's metadata, and PicturesBean holds each picture
 * or frame entry, listed in pictures. Callers fill a VideoBean and a list of PicturesBean, then
 * attach them with setVideo and setPictures. All three classes implement Serializable, so the
 * whole object graph can go through Java serialization. Each JSONField name matches its field
 * name, fixing the JSON keys regardless of how the accessors are named.
 */
package com.privalio.doublerecordingsystem.models.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the nested VideoBean and the pictures list too, which is why both
 * nested classes are Serializable. The List given to setPictures must also be serializable.
 */
public class SaveVideoInfoRequestBean implements Serializable {

    @JSONField(name = "clientContNo")
    private String clientContNo;
    @JSONField(name = "md5")
    private String md5;
    @JSONField(name = "pictureUrl")
    private String pictureUrl;
    @JSONField(name = "serialNum")
    private String serialNum;
    @JSONField(name = "video")
    private VideoBean video;
    @JSONField(name = "saasId")
    private String saasId;
    @JSONField(name = "orderSn")
    private String orderSn;
    /**
     * The top-level recordType is an int and defaults to 0 when unset. VideoBean has its own
     * String recordType, and the two are stored independently.
     */
    @JSONField(name = "recordType")
    private int recordType;
    /**
     * pictures is null until setPictures is called. The class keeps the caller's list reference
     * and does not copy it.
     */
    @JSONField(name = "pictures")
    private List<PicturesBean> pictures;
    /**
     * isNull has no JSONField annotation and defaults to false. Nothing in this class reads it,
     * and it changes only when setNull is called.
     */
    private boolean isNull = false;

    public boolean isNull() {
        return isNull;
    }

    /**
     * The setter takes aNull and writes it to isNull. The names isNull and setNull follow the
     * JavaBean pattern for a boolean property.
     */
    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getClientContNo() {
        return clientContNo;
    }

    public void setClientContNo(String clientContNo) {
        this.clientContNo = clientContNo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicturesBean> pictures) {
        this.pictures = pictures;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    /**
     * Holds one video's metadata. Every field, including recordType, timeLength and videosize, is
     * a String, so durations and sizes pass through as text with no parsing or checks.
     */
    public static class VideoBean implements Serializable {

        @JSONField(name = "beginTime")
        private String beginTime;
        @JSONField(name = "timeLength")
        private String timeLength;
        /**
         * The explicit key "uRL" fixes the JSON name, while the accessors are getURL and setURL.
         */
        @JSONField(name = "uRL")
        private String uRL;
        @JSONField(name = "videoName")
        private String videoName;
        @JSONField(name = "videoType")
        private String videoType;
        @JSONField(name = "videoNo")
        private String videoNo;
        /**
         * The key is "videosize" in lowercase, exactly as declared. A differently cased key would
         * not map to this field.
         */
        @JSONField(name = "videosize")
        private String videosize;
        @JSONField(name = "zipUrl")
        private String zipUrl;
        @JSONField(name = "cameraVersion")
        private String cameraVersion;
        @JSONField(name = "storageType")
        private String storageType;
        /**
         * This recordType belongs to the video and is a String. It is separate from the outer int
         * recordType, and setting one does not update the other.
         */
        @JSONField(name = "recordType")
        private String recordType;
        @JSONField(name = "cloudFileId")
        private String cloudFileId;

        public String getRecordType() {
            return recordType;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(String timeLength) {
            this.timeLength = timeLength;
        }

        public String getURL() {
            return uRL;
        }

        public void setURL(String uRL) {
            this.uRL = uRL;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public String getVideoNo() {
            return videoNo;
        }

        public void setVideoNo(String videoNo) {
            this.videoNo = videoNo;
        }

        public String getVideosize() {
            return videosize;
        }

        public void setVideosize(String videosize) {
            this.videosize = videosize;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public void setZipUrl(String zipUrl) {
            this.zipUrl = zipUrl;
        }

        public String getCameraVersion() {
            return cameraVersion;
        }

        public void setCameraVersion(String cameraVersion) {
            this.cameraVersion = cameraVersion;
        }

        public String getStorageType() {
            return storageType;
        }

        public void setStorageType(String storageType) {
            this.storageType = storageType;
        }

        public String getCloudFileId() {
            return cloudFileId;
        }

        public void setCloudFileId(String cloudFileId) {
            this.cloudFileId = cloudFileId;
        }
    }

    /**
     * Holds one picture entry for the pictures list: its name, a time node and a talkId. All three
     * are Strings that default to null.
     */
    public static class PicturesBean implements Serializable {

        @JSONField(name = "picName")
        private String picName;
        @JSONField(name = "timeNode")
        private String timeNode;

        /**
         * talkId is a plain String with no link to any other field in this class. Each picture
         * entry carries its own value.
         */
        @JSONField(name = "talkId")
        private String talkId;

        public String getTalkId() {
            return talkId;
        }

        public void setTalkId(String talkId) {
            this.talkId = talkId;
        }

        public String getPicName() {
            return picName;
        }

        public void setPicName(String picName) {
            this.picName = picName;
        }

        public String getTimeNode() {
            return timeNode;
        }

        public void setTimeNode(String timeNode) {
            this.timeNode = timeNode;
        }
    }
}
