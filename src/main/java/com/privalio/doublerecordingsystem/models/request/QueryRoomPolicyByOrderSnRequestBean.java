/*
 * A request body with five String properties, each null until set and stored without checks.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryRoomPolicyByOrderSnRequestBean {

    private String saasId;
    private String orderSn;
    /**
     * type, target and recordType are free-form Strings; no enum or allowed-value list limits them
     * here, so the caller has to supply values the receiving side accepts.
     */
    private String type;
    private String target;
    private String recordType;

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

}
