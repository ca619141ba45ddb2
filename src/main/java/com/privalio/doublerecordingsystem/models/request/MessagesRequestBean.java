/*
 * Wraps the query parameters for a message list request in a single params object, serialized by
 * fastjson. Explicit JSONField names fix each JSON key, so renaming a Java field does not change
 * the wire format. The caller fills a ParamsBean and attaches it with setParams. A request with no
 * params attached holds null for that key.
 */
package com.privalio.doublerecordingsystem.models.request;

import com.alibaba.fastjson.annotation.JSONField;

public class MessagesRequestBean {

    /**
     * The explicit name "params" keeps the key stable even if the getter or setter names change.
     */
    @JSONField(name = "params")
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }


    /**
     * Holds the paging and filter values. limit, offset, messageFrom and messageReciveClient are
     * ints, so any that is never set defaults to 0. The String fields default to null.
     */
    public static class ParamsBean {

        /**
         * An int cannot be null, so an unset limit is 0 rather than absent, and the receiving side
         * sees an explicit 0.
         */
        @JSONField(name = "limit")
        private int limit;
        @JSONField(name = "messageReciveClient")
        private int messageReciveClient;
        @JSONField(name = "messageTo")
        private String messageTo;
        @JSONField(name = "platformCode")
        private String platformCode;
        @JSONField(name = "saasId")
        private String saasId;
        /**
         * totalCount is a String here, although limit and offset are ints. Callers must pass it in
         * text form.
         */
        @JSONField(name = "totalCount")
        private String totalCount;
        @JSONField(name = "messageFrom")
        private int messageFrom;
        /**
         * scrollId sits beside offset and limit. Both values are carried as given, and nothing
         * here ties them together or checks one against the other.
         */
        @JSONField(name = "scrollId")
        private String scrollId;
        /**
         * offset keeps its default of 0 unless set, so a fresh ParamsBean sent unchanged asks from
         * offset 0 with a limit of 0.
         */
        @JSONField(name = "offset")
        private int offset;

        public void setScrollId(String scrollId) {
            this.scrollId = scrollId;
        }

        public String getScrollId() {
            return scrollId;
        }

        public int getLimit() {
            return limit;
        }

        public int getMessageFrom() {
            return messageFrom;
        }

        public void setMessageFrom(int messageFrom) {
            this.messageFrom = messageFrom;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getMessageReciveClient() {
            return messageReciveClient;
        }

        public void setMessageReciveClient(int messageReciveClient) {
            this.messageReciveClient = messageReciveClient;
        }

        public String getMessageTo() {
            return messageTo;
        }

        public void setMessageTo(String messageTo) {
            this.messageTo = messageTo;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public String getSaasId() {
            return saasId;
        }

        public void setSaasId(String saasId) {
            this.saasId = saasId;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

    }
}
