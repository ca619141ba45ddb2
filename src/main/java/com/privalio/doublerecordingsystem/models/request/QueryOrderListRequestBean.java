/*
 * A request body for a paged, filtered query, made of six String properties that the caller sets
 * and that are read back as given, with no checks or defaults.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryOrderListRequestBean {

    private String agentCode;
    private String saasId;
    /**
     * The page values are Strings, not ints, so nothing here parses them or checks their range; a
     * value such as "abc" or "-1" is stored and passed on as is.
     */
    private String pageIndex;
    private String pageSize;
    /**
     * queryType and queryText are independent; nothing here requires one when the other is set.
     */
    private String queryType;
    private String queryText;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

}
