/*
 * Maps a paged order-list response: fastjson fills a message, a status string, a total count, two
 * emptiness flags and a list of order rows. Each row carries order, policy, recording, review and
 * upload details, almost all as raw strings, plus two primitive booleans. The count, flags and
 * list are independent fields taken from the payload; nothing here derives one from another, so
 * total, empty, notEmpty and the list size hold whatever the server sent, even if they disagree.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class QueryOrderListResponseBean {

    @JSONField(name ="message")
    private String message;
    @JSONField(name ="status")
    private String status;
    /**
     * A primitive int, so a response without this key leaves it at 0, which reads the same as a
     * real count of zero.
     */
    @JSONField(name ="total")
    private int total;
    /**
     * Stored apart from empty, and neither is computed from data; both are false when their keys
     * are missing, so a payload lacking both reports neither empty nor non-empty.
     */
    @JSONField(name ="notEmpty")
    private boolean notEmpty;
    @JSONField(name ="empty")
    private boolean empty;
    /**
     * Declared as ArrayList rather than List, so setData accepts only that concrete type. A
     * missing key leaves null, not an empty list, so callers iterating it need a null check.
     */
    @JSONField(name ="data")
    private ArrayList<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reads the same field as getNotEmpty below, so the is- and get- accessor styles both return
     * one value; setNotEmpty is the only writer.
     */
    public boolean isNotEmpty() {
        return notEmpty;
    }

    /**
     * Likewise shares its field with getEmpty; the two readers can never differ.
     */
    public boolean isEmpty() {
        return empty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so adding or removing rows through it changes this response.
     */
    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }


    public boolean getNotEmpty() {
        return notEmpty;
    }

    public void setNotEmpty(boolean notEmpty) {
        this.notEmpty = notEmpty;
    }

    public boolean getEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * One order row. Static nested, so it can be built without an outer response object. Absent
     * string keys stay null and absent boolean keys stay false.
     */
    public static class DataBean {

        @JSONField(name = "bussNo")
        private String bussNo;
        @JSONField(name = "confNo")
        private String confNo;
        /**
         * Dates such as createdate and makeDate stay as text, so sorting or comparing rows by date
         * needs a parse first.
         */
        @JSONField(name = "createdate")
        private String createdate;
        @JSONField(name = "disabledReason")
        private String disabledReason;
        /**
         * doubleRecordType and doubleRecordTypeValue arrive as two separate keys, and nothing here
         * keeps them consistent.
         */
        @JSONField(name = "doubleRecordType")
        private String doubleRecordType;
        @JSONField(name = "easyRecordStatus")
        private String easyRecordStatus;
        /**
         * A String flag, unlike the primitive booleans further down, so an absent key gives null
         * and values are compared as text.
         */
        @JSONField(name = "isDel")
        private String isDel;
        @JSONField(name = "mainRiskCode")
        private String mainRiskCode;
        @JSONField(name = "makeDate")
        private String makeDate;
        @JSONField(name = "orderSn")
        private String orderSn;
        @JSONField(name = "rectifyOpinions")
        private String rectifyOpinions;
        /**
         * Text, not a number, so any size arithmetic needs an explicit parse that fails on
         * non-numeric input.
         */
        @JSONField(name = "videoSize")
        private String videoSize;
        @JSONField(name = "qcTips")
        private String qcTips;
        @JSONField(name = "recordType")
        private String recordType;
        @JSONField(name = "riskName")
        private String riskName;
        @JSONField(name = "supplierName")
        private String supplierName;
        @JSONField(name = "appntName")
        private String appntName;
        @JSONField(name = "insuredName")
        private String insuredName;
        @JSONField(name = "delFile")
        private String delFile;
        @JSONField(name = "riskCode")
        private String riskCode;
        @JSONField(name = "comCode")
        private String comCode;
        @JSONField(name = "rejectReason")
        private String rejectReason;
        @JSONField(name = "stateName")
        private String stateName;
        /**
         * The annotation gives the key isCheck, while the accessors isCheck and setCheck follow
         * bean naming for a boolean property called check. Renaming the field or its annotation
         * changes which key fills it.
         */
        @JSONField(name = "isCheck")
        private boolean isCheck;
        /**
         * A primitive boolean like isCheck, so a row without this key reads as not flagged.
         */
        @JSONField(name = "rectifyFlag")
        private boolean rectifyFlag;
        @JSONField(name = "uploadFailReason")
        private String uploadFailReason;
        @JSONField(name = "belongAgentName")
        private String belongAgentName;
        @JSONField(name = "orderFlag")
        private String orderFlag;
        @JSONField(name = "sourceFlag")
        private String sourceFlag;
        @JSONField(name = "doubleRecordTypeValue")
        private String doubleRecordTypeValue;
        @JSONField(name = "isShowId")
        private String isShowId;

        /**
         * The string accessors below only read and write their fields, with no trimming, defaults
         * or validation.
         */
        public String getUploadFailReason() {
            return uploadFailReason;
        }

        public void setUploadFailReason(String uploadFailReason) {
            this.uploadFailReason = uploadFailReason;
        }

        public String getEasyRecordStatus() {
            return easyRecordStatus;
        }

        public void setEasyRecordStatus(String easyRecordStatus) {
            this.easyRecordStatus = easyRecordStatus;
        }

        public String getComCode() {
            return comCode;
        }

        public void setComCode(String comCode) {
            this.comCode = comCode;
        }

        public String getQcTips() {
            return qcTips;
        }

        public void setQcTips(String qcTips) {
            this.qcTips = qcTips;
        }

        public String getDisabledReason() {
            return disabledReason;
        }

        public void setDisabledReason(String disabledReason) {
            this.disabledReason = disabledReason;
        }

        public String getSourceFlag() {
            return sourceFlag;
        }

        public void setSourceFlag(String sourceFlag) {
            this.sourceFlag = sourceFlag;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getDoubleRecordTypeValue() {
            return doubleRecordTypeValue;
        }

        public void setDoubleRecordTypeValue(String doubleRecordTypeValue) {
            this.doubleRecordTypeValue = doubleRecordTypeValue;
        }

        public String getRectifyOpinions() {
            return rectifyOpinions;
        }

        public void setRectifyOpinions(String rectifyOpinions) {
            this.rectifyOpinions = rectifyOpinions;
        }

        public String getBelongAgentName() {
            return belongAgentName;
        }

        public void setBelongAgentName(String belongAgentName) {
            this.belongAgentName = belongAgentName;
        }

        public String getDoubleRecordType() {
            return doubleRecordType;
        }

        public void setDoubleRecordType(String doubleRecordType) {
            this.doubleRecordType = doubleRecordType;
        }

        public String getIsShowId() {
            return isShowId;
        }

        public void setIsShowId(String isShowId) {
            this.isShowId = isShowId;
        }

        public String getOrderFlag() {
            return orderFlag;
        }

        public void setOrderFlag(String orderFlag) {
            this.orderFlag = orderFlag;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getRecordType() {
            return recordType;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public String getRiskCode() {
            return riskCode;
        }

        public void setRiskCode(String riskCode) {
            this.riskCode = riskCode;
        }

        /**
         * setCheck assigns without this. because its parameter is named check and so does not
         * shadow the field isCheck.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public String getMakeDate() {
            return makeDate;
        }

        public void setMakeDate(String makeDate) {
            this.makeDate = makeDate;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        /**
         * isRectifyFlag and getRectifyFlag both return rectifyFlag, so either naming style reaches
         * the same value.
         */
        public boolean isRectifyFlag() {
            return rectifyFlag;
        }

        public String getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(String videoSize) {
            this.videoSize = videoSize;
        }

        public boolean getRectifyFlag() {
            return rectifyFlag;
        }

        /**
         * The only writer of rectifyFlag; both readers see its new value immediately.
         */
        public void setRectifyFlag(boolean rectifyFlag) {
            this.rectifyFlag = rectifyFlag;
        }

        public String getAppntName() {
            return appntName;
        }

        public void setAppntName(String appntName) {
            this.appntName = appntName;
        }

        public String getBussNo() {
            return bussNo;
        }

        public void setBussNo(String bussNo) {
            this.bussNo = bussNo;
        }

        /**
         * Returns the raw text exactly as received, so callers decide which values mean deleted.
         */
        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        /**
         * delFile is separate text from isDel, and the two are never checked against each other.
         */
        public String getDelFile() {
            return delFile;
        }

        public void setDelFile(String delFile) {
            this.delFile = delFile;
        }

        public String getInsuredName() {
            return insuredName;
        }

        public void setInsuredName(String insuredName) {
            this.insuredName = insuredName;
        }

        public String getRiskName() {
            return riskName;
        }

        public void setRiskName(String riskName) {
            this.riskName = riskName;
        }

        public String getMainRiskCode() {
            return mainRiskCode;
        }

        public void setMainRiskCode(String mainRiskCode) {
            this.mainRiskCode = mainRiskCode;
        }

        public String getConfNo() {
            return confNo;
        }

        public void setConfNo(String confNo) {
            this.confNo = confNo;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
