/*
 * Carries the query for an order's documents: order number, request flag, saasId, platform type,
 * record type and a resync flag. All fields are Strings with plain accessors, defaulting to null.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryDocumentsRequestBean {

    private String orderSn;
    /**
     * requestFlag and resyncDocFlag are Strings, not booleans. Whatever text the caller sets is
     * passed on unchanged, and null when unset.
     */
    private String requestFlag;
    private String saasId;
    private String platformType;
    private String recordType;
    private String resyncDocFlag;

    public String getResyncDocFlag() {
        return resyncDocFlag;
    }

    public void setResyncDocFlag(String resyncDocFlag) {
        this.resyncDocFlag = resyncDocFlag;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(String requestFlag) {
        this.requestFlag = requestFlag;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }
}
