/*
 * Carries the query for blocked switch information on an order. It holds an order number, a record
 * type and region values for three parties: agent, appnt and insured. Each party has a general
 * area field and a separate province-level area field. Every field is a String with a plain getter
 * and setter, and none are validated or defaulted.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryBlockedSwitchInfoRequestBean {

    private String orderSn;
    /**
     * These three area fields run in parallel with the three province-level fields below, one pair
     * per party. Setting one field of a pair does not fill the other.
     */
    private String agentArea;
    private String appntArea;
    private String insuredArea;
    /**
     * recordType is a String here, but SaveVideoInfoRequestBean's top-level recordType is an int.
     * Convert when passing the value between them.
     */
    private String recordType;
    /**
     * The province-level counterparts of the area fields above are declared here and their
     * accessors come first, but the setters work the same way as the others.
     */
    private String agentProvinceArea;
    private String appntProvinceArea;
    private String insuredProvinceArea;

    public String getAgentProvinceArea() {
        return agentProvinceArea;
    }

    public void setAgentProvinceArea(String agentProvinceArea) {
        this.agentProvinceArea = agentProvinceArea;
    }

    public String getAppntProvinceArea() {
        return appntProvinceArea;
    }

    public void setAppntProvinceArea(String appntProvinceArea) {
        this.appntProvinceArea = appntProvinceArea;
    }

    public String getInsuredProvinceArea() {
        return insuredProvinceArea;
    }

    public void setInsuredProvinceArea(String insuredProvinceArea) {
        this.insuredProvinceArea = insuredProvinceArea;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getAgentArea() {
        return agentArea;
    }

    public void setAgentArea(String agentArea) {
        this.agentArea = agentArea;
    }

    public String getAppntArea() {
        return appntArea;
    }

    public void setAppntArea(String appntArea) {
        this.appntArea = appntArea;
    }

    public String getInsuredArea() {
        return insuredArea;
    }

    public void setInsuredArea(String insuredArea) {
        this.insuredArea = insuredArea;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
