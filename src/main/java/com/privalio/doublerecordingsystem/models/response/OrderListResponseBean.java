/*
 * Maps the pending-order list reply: a status and message envelope, a notEmpty flag and a list of
 * order rows, all bound by @JSONField names. Each row is a flat set of fields covering the order
 * number, confirmation number, risk, parties, supplier, company code, state, flags, creation date,
 * recording type and agent. Every row field is a String, including the date and the flag-like
 * values. No type conversion therefore happens during parsing, and callers compare or parse the
 * text themselves.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 待录订单 task/list/{agentCode} 与 task/queryTask
 */
public class OrderListResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * This is a primitive boolean, so an absent notEmpty reads as false. It is a separate value
     * from data and is not derived from the list's size here.
     */
    @JSONField(name = "notEmpty")
    private boolean notEmpty;
    /**
     * This is null when the key is missing. A list can also be present yet empty whatever notEmpty
     * says, so callers should check the list itself before indexing.
     */
    @JSONField(name = "data")
    private List<DataBean> data;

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

    public boolean isNotEmpty() {
        return notEmpty;
    }

    public void setNotEmpty(boolean notEmpty) {
        this.notEmpty = notEmpty;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order row; every field defaults to null when its key is absent from the reply.
     */
    public static class DataBean {

        @JSONField(name = "orderSn")
        private String orderSn;
        @JSONField(name = "confNo")
        private String confNo;
        @JSONField(name = "riskName")
        private String riskName;
        @JSONField(name = "appntName")
        private String appntName;
        @JSONField(name = "insuredName")
        private String insuredName;
        @JSONField(name = "supplierName")
        private String supplierName;
        @JSONField(name = "comCode")
        private String comCode;
        /**
         * The state name as sent; the model keeps no separate state code alongside it.
         */
        @JSONField(name = "stateName")
        private String stateName;
        /**
         * orderFlag and sourceFlag are free strings with no enum behind them in this model.
         */
        @JSONField(name = "orderFlag")
        private String orderFlag;
        @JSONField(name = "sourceFlag")
        private String sourceFlag;
        /**
         * Kept as the raw date text from the reply, unparsed.
         */
        @JSONField(name = "createDate")
        private String createDate;
        /**
         * doubleRecordType and doubleRecordTypeValue arrive as two separate strings. Nothing here
         * links one to the other, so both must be read if both are needed.
         */
        @JSONField(name = "doubleRecordType")
        private String doubleRecordType;
        @JSONField(name = "doubleRecordTypeValue")
        private String doubleRecordTypeValue;
        @JSONField(name = "belongAgentName")
        private String belongAgentName;
        /**
         * Although the name reads like a boolean, isShowId is a String bound through getIsShowId
         * and setIsShowId, so checks must compare against the exact text the server sends.
         */
        @JSONField(name = "isShowId")
        private String isShowId;
        /**
         * needAddId is likewise a string flag, not a boolean.
         */
        @JSONField(name = "needAddId")
        private String needAddId;

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getConfNo() {
            return confNo;
        }

        public void setConfNo(String confNo) {
            this.confNo = confNo;
        }

        public String getRiskName() {
            return riskName;
        }

        public void setRiskName(String riskName) {
            this.riskName = riskName;
        }

        public String getAppntName() {
            return appntName;
        }

        public void setAppntName(String appntName) {
            this.appntName = appntName;
        }

        public String getInsuredName() {
            return insuredName;
        }

        public void setInsuredName(String insuredName) {
            this.insuredName = insuredName;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getComCode() {
            return comCode;
        }

        public void setComCode(String comCode) {
            this.comCode = comCode;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getOrderFlag() {
            return orderFlag;
        }

        public void setOrderFlag(String orderFlag) {
            this.orderFlag = orderFlag;
        }

        public String getSourceFlag() {
            return sourceFlag;
        }

        public void setSourceFlag(String sourceFlag) {
            this.sourceFlag = sourceFlag;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDoubleRecordType() {
            return doubleRecordType;
        }

        public void setDoubleRecordType(String doubleRecordType) {
            this.doubleRecordType = doubleRecordType;
        }

        public String getDoubleRecordTypeValue() {
            return doubleRecordTypeValue;
        }

        public void setDoubleRecordTypeValue(String doubleRecordTypeValue) {
            this.doubleRecordTypeValue = doubleRecordTypeValue;
        }

        public String getBelongAgentName() {
            return belongAgentName;
        }

        public void setBelongAgentName(String belongAgentName) {
            this.belongAgentName = belongAgentName;
        }

        public String getIsShowId() {
            return isShowId;
        }

        public void setIsShowId(String isShowId) {
            this.isShowId = isShowId;
        }

        public String getNeedAddId() {
            return needAddId;
        }

        public void setNeedAddId(String needAddId) {
            this.needAddId = needAddId;
        }

    }
}
