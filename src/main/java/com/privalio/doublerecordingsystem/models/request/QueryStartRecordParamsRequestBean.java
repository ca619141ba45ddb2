/*
 * Carries the order number and saasId needed to ask for the parameters used to start a recording.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryStartRecordParamsRequestBean {

    private String orderSn;
    private String saasId;

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getSaasId() {
        return saasId;
    }
}
