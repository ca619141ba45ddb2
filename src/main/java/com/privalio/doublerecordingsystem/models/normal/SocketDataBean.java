/*
 * Models a socket message as fastjson reads or writes it: a sender envelope of platform, user
 * name, role and send time around a DataBean payload. The payload mixes document-screen display
 * state (current image, its index and the image list, scroll percentages, full-screen and hidden
 * flags) with read and sign flags, prompt and step text, an inline Base64 image and location
 * fields. Only hiddenFlg and fullScreen are booleans. Every other flag, index and percentage stays
 * a JSON string, so codes and numbers arrive unparsed. Members are plain accessors with no checks
 * or defaults.
 */
package com.privalio.doublerecordingsystem.models.normal;

import com.alibaba.fastjson.annotation.JSONField;

public class SocketDataBean {

    /**
     * data 数据对象
     */
    @JSONField(name = "data")
    private DataBean data;
    /**
     * platform
     */
    @JSONField(name = "platform")
    private String platform;
    /**
     * userName
     */
    @JSONField(name = "userName")
    private String userName;
    /**
     * role
     */
    @JSONField(name = "role")
    private String role;
    /**
     * sendTime
     */
    @JSONField(name = "sendTime")
    private String sendTime;

    /**
     * Null when the message has no data key.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * The send time is kept as raw text; no time format is parsed or checked here.
     */
    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * A key missing from the JSON leaves its field null, or false for the two booleans, so readers
     * should check each field they use.
     */
    public static class DataBean {
        /**
         * 字数
         */
        @JSONField(name = "word_index")
        private String word_index;
        /**
         * 是否占满全屏
         */
        @JSONField(name = "hiddenFlg")
        private boolean hiddenFlg;
        /**
         * 是否进行整份连读
         */
        @JSONField(name = "readFlag")
        private String readFlag;
        /**
         * 滚动百分比
         */
        @JSONField(name = "priceScrollPercent")
        private String priceScrollPercent;
        /**
         * 是否是整屏图片
         */
        @JSONField(name = "fullScreen")
        private boolean fullScreen;
        /**
         * 当前文件名
         */
        @JSONField(name = "imgUrl")
        private String imgUrl;
        /**
         * 当前文件是第几张
         */
        @JSONField(name = "imgIndex")
        private String imgIndex;
        /**
         * 当前图片是否可以签名
         */
        @JSONField(name = "showSignFlag")
        private String showSignFlag;
        /**
         * 文件集合
         */
        @JSONField(name = "imgs")
        private String imgs;
        /**
         * 数据类型
         */
        @JSONField(name = "dataType")
        private String dataType;
        /**
         * 当前进度
         */
        @JSONField(name = "curStep")
        private String curStep;
        /**
         * 当前的弹框信息
         */
        @JSONField(name = "showPrompt")
        private String showPrompt;
        /**
         * 是否发送整份连读指令
         */
        @JSONField(name = "readyFlag")
        private String readyFlag;
        /**
         * 滚动百分比
         */
        @JSONField(name = "picScrollPercent")
        private String picScrollPercent;
        /**
         * 消息格式：img,products,price,video
         */
        @JSONField(name = "desc")
        private String desc;
        /**
         * 名字
         */
        @JSONField(name = "name")
        private String name;
        /**
         * 当前终端显示的图片及多页时显示的页码
         */
        @JSONField(name = "doneFlag")
        private String doneFlag;
        /**
         * 图片的Base64编码
         */
        @JSONField(name = "imgBase64")
        private String imgBase64;
        /**
         * 是否允许在终端签名，Y（允许）；N（不允许）
         */
        @JSONField(name = "handWriteFlg")
        private String handWriteFlg;
        /**
         * 地址
         */
        @JSONField(name = "address")
        private String address;
        /**
         * 用户id
         */
        @JSONField(name = "userId")
        private String userId;
        /**
         * 市
         */
        @JSONField(name = "city")
        private String city;
        /**
         * 省
         */
        @JSONField(name = "province")
        private String province;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        /**
         * priceScrollPercent and picScrollPercent share the same description but map separate
         * keys; neither is converted to a number here, so callers must parse the text themselves.
         */
        public String getPriceScrollPercent() {
            return priceScrollPercent;
        }

        public void setPriceScrollPercent(String priceScrollPercent) {
            this.priceScrollPercent = priceScrollPercent;
        }

        /**
         * Uses the is-prefix accessor for the boolean; the annotation keeps the JSON key as
         * fullScreen, and a missing key reads as false.
         */
        public boolean isFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        /**
         * Stays a string code, so a check for permission must compare against the exact "Y" text
         * rather than test a boolean.
         */
        public String getHandWriteFlg() {
            return handWriteFlg;
        }

        public void setHandWriteFlg(String handWriteFlg) {
            this.handWriteFlg = handWriteFlg;
        }

        /**
         * The image collection is held as one string, not a list; any splitting into separate
         * names happens outside this class.
         */
        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * A boolean like fullScreen, so a missing hiddenFlg key is indistinguishable from an
         * explicit false.
         */
        public boolean isHiddenFlg() {
            return hiddenFlg;
        }

        public void setHiddenFlg(boolean hiddenFlg) {
            this.hiddenFlg = hiddenFlg;
        }

        /**
         * The underscored accessor names mirror the JSON key word_index; the count is carried as
         * text, not an int.
         */
        public String getWord_index() {
            return word_index;
        }

        public void setWord_index(String word_index) {
            this.word_index = word_index;
        }

        /**
         * Carries a whole encoded image inline, so this string can be far larger than the other
         * fields in the message.
         */
        public String getImgBase64() {
            return imgBase64;
        }

        public void setImgBase64(String imgBase64) {
            this.imgBase64 = imgBase64;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setShowSignFlag(String showSignFlag) {
            this.showSignFlag = showSignFlag;
        }

        public String getShowSignFlag() {
            return showSignFlag;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * The image position is text, so it must be parsed before it can be used as a list index.
         */
        public String getImgIndex() {
            return imgIndex;
        }

        public void setImgIndex(String imgIndex) {
            this.imgIndex = imgIndex;
        }

        public void setDoneFlag(String doneFlag) {
            this.doneFlag = doneFlag;
        }

        public String getDoneFlag() {
            return doneFlag;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getCurStep() {
            return curStep;
        }

        public void setCurStep(String curStep) {
            this.curStep = curStep;
        }

        public String getShowPrompt() {
            return showPrompt;
        }

        public void setShowPrompt(String showPrompt) {
            this.showPrompt = showPrompt;
        }

        /**
         * readFlag and readyFlag are separate keys that differ by one letter: this one says
         * whether the whole document is read through, while readyFlag says whether that
         * instruction is sent.
         */
        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public String getReadyFlag() {
            return readyFlag;
        }

        public void setReadyFlag(String readyFlag) {
            this.readyFlag = readyFlag;
        }


        /**
         * The class does not enforce the formats listed in the field's comment; any string is
         * accepted and returned.
         */
        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPicScrollPercent() {
            return picScrollPercent;
        }

        public void setPicScrollPercent(String picScrollPercent) {
            this.picScrollPercent = picScrollPercent;
        }
    }
}
