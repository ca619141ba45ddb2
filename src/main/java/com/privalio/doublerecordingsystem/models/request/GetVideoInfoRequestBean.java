/*
 * Mutable payload pairing an agentCode with an orderSn, both strings that stay null until set,
 * exposed as two bean properties.
 */
package com.privalio.doublerecordingsystem.models.request;

public class GetVideoInfoRequestBean {

    private String agentCode;
    private String orderSn;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

}
