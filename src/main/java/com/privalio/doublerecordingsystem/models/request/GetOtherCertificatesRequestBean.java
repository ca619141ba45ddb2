/*
 * Carries only an orderSn string through one getter and setter pair; it starts as null.
 */
package com.privalio.doublerecordingsystem.models.request;

public class GetOtherCertificatesRequestBean {

    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

}
