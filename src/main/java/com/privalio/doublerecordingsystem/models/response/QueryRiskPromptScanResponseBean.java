/*
 * Maps the risk-prompt scan reply: an envelope, a data object, and inside it riskpromptList, whose
 * entries each hold one picPath string.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 风险提示书扫描件 crDocSign/queryRiskPromptScan
 */
public class QueryRiskPromptScanResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * Reaching a picture path takes getData(), then getRiskpromptList(), then getPicPath() on each
     * entry. The data object or the list may be null when their keys are missing.
     */
    @JSONField(name = "data")
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The key is spelled riskpromptList with a lowercase p, and the annotation must keep that
         * exact spelling for the list to bind.
         */
        @JSONField(name = "riskpromptList")
        private List<RiskpromptListBean> riskpromptList;

        public List<RiskpromptListBean> getRiskpromptList() {
            return riskpromptList;
        }

        public void setRiskpromptList(List<RiskpromptListBean> riskpromptList) {
            this.riskpromptList = riskpromptList;
        }

        public static class RiskpromptListBean {

            /**
             * One picture path per entry, kept as sent.
             */
            @JSONField(name = "picPath")
            private String picPath;

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

        }
    }
}
