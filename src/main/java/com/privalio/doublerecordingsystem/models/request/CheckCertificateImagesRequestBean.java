/*
 * Carries the parameters of a certificate image check: a check type, an OCR type, a payload string
 * in baseStr and an order number, each with a plain getter and setter.
 */
package com.privalio.doublerecordingsystem.models.request;

public class CheckCertificateImagesRequestBean {
    private String checkType;
    private String ocrType;
    private String baseStr;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * orderSn is declared after its accessors, but it is an ordinary private field like the three
     * above.
     */
    private String orderSn;

    public String getOcrType() {
        return ocrType;
    }

    public void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getBaseStr() {
        return baseStr;
    }

    public void setBaseStr(String baseStr) {
        this.baseStr = baseStr;
    }
}
