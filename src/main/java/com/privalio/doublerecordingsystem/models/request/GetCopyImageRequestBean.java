/*
 * Wraps a single orderSn string, null until set, as one bean property.
 */
package com.privalio.doublerecordingsystem.models.request;

public class GetCopyImageRequestBean {

    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

}
