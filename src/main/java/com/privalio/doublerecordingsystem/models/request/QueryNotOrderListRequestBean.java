/*
 * Carries an agent code and free search text for a query over orders. Both are plain Strings.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryNotOrderListRequestBean {

    private String agentCode;
    private String queryText;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }
}
