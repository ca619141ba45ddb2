/*
 * Groups the values for a file signing request: a business number, file name, supplier code, order
 * number, contract number and upload count. All six are plain Strings with a simple getter and
 * setter each, with no validation or defaults. A field that was never set stays null.
 */
package com.privalio.doublerecordingsystem.models.request;

public class CosSignRequestBean {

    private String busiNum;
    private String fileName;
    private String supplierCode;
    private String orderSn;
    private String contno;
    /**
     * uploadTimes is stored as a String, so nothing here parses it or checks its range.
     */
    private String uploadTimes;

    public String getBusiNum() {
        return busiNum;
    }

    public void setBusiNum(String busiNum) {
        this.busiNum = busiNum;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getContno() {
        return contno;
    }

    public void setContno(String contno) {
        this.contno = contno;
    }

    public String getUploadTimes() {
        return uploadTimes;
    }

    public void setUploadTimes(String uploadTimes) {
        this.uploadTimes = uploadTimes;
    }
}
