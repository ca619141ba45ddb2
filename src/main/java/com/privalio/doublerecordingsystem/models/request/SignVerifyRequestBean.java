/*
 * Carries an order number and a signVerify value for a signature verification request.
 */
package com.privalio.doublerecordingsystem.models.request;

public class SignVerifyRequestBean {

    private String orderSn;
    private String signVerify;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getSignVerify() {
        return signVerify;
    }

    public void setSignVerify(String signVerify) {
        this.signVerify = signVerify;
    }
}
