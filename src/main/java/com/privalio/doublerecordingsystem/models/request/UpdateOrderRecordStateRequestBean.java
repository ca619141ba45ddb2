/*
 * Carries a business number, an order number and an update type for changing an order's recording
 * state. All three are plain Strings.
 */
package com.privalio.doublerecordingsystem.models.request;

public class UpdateOrderRecordStateRequestBean {

    private String bussNo;
    private String orderSn;
    private String updateType;

    public String getBussNo() {
        return bussNo;
    }

    public void setBussNo(String bussNo) {
        this.bussNo = bussNo;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
