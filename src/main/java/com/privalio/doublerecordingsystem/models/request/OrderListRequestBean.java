/*
 * Carries the agent code for an order list request.
 */
package com.privalio.doublerecordingsystem.models.request;

public class OrderListRequestBean {

    private String agentCode;


    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAgentCode() {
        return agentCode;
    }

}
