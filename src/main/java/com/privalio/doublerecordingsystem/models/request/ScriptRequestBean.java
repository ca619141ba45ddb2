/*
 * A request body that mixes one int property with five String properties, all stored and returned
 * as given.
 */
package com.privalio.doublerecordingsystem.models.request;

public class ScriptRequestBean {

    /**
     * As a primitive int, appVersion cannot be null; if setAppVersion is never called it stays 0,
     * and a receiver cannot tell that apart from an explicit 0.
     */
    private int appVersion;
    private String bussNo;
    private String orderSn;
    /**
     * The OS values are kept as Strings, so a version such as "10.1" is neither parsed nor
     * compared here.
     */
    private String osInfo;
    private String osVersion;
    private String recordType;

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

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

    public String getOsInfo() {
        return osInfo;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

}
