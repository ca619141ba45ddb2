/*
 * Models the sign-initialisation reply as three nested levels that fastjson fills through the
 * @JSONField names. The top level is a status and message envelope. Its data object holds a folder
 * string and a list of document groups, and each group holds a further list of entries that each
 * carry one docUrl. A caller reaches a URL by walking getData(), then getDocuments(), then each
 * group's getDocuments(), and must check each step for null because an absent key leaves that
 * reference unset.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 签名初始化数据 crDocSign/initSignData/{orderSn}
 */
public class InitSignDataResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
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

    /**
     * Payload object; it is null when the reply has no data key.
     */
    public static class DataBean {

        @JSONField(name = "folder")
        private String folder;
        @JSONField(name = "documents")
        private List<DocumentsBean> documents;

        public String getFolder() {
            return folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public List<DocumentsBean> getDocuments() {
            return documents;
        }

        public void setDocuments(List<DocumentsBean> documents) {
            this.documents = documents;
        }

        /**
         * One group of documents. Its showOrder is kept as text, so any sorting by it needs a
         * numeric parse first.
         */
        public static class DocumentsBean {

            @JSONField(name = "innerDocType")
            private String innerDocType;
            @JSONField(name = "docType")
            private String docType;
            @JSONField(name = "showOrder")
            private String showOrder;
            /**
             * The key name documents is reused one level deeper, which is why the element type
             * here is DocumentsXBean rather than DocumentsBean.
             */
            @JSONField(name = "documents")
            private List<DocumentsXBean> documents;

            public String getInnerDocType() {
                return innerDocType;
            }

            public void setInnerDocType(String innerDocType) {
                this.innerDocType = innerDocType;
            }

            public String getDocType() {
                return docType;
            }

            public void setDocType(String docType) {
                this.docType = docType;
            }

            public String getShowOrder() {
                return showOrder;
            }

            public void setShowOrder(String showOrder) {
                this.showOrder = showOrder;
            }

            public List<DocumentsXBean> getDocuments() {
                return documents;
            }

            public void setDocuments(List<DocumentsXBean> documents) {
                this.documents = documents;
            }

            public static class DocumentsXBean {

                @JSONField(name = "docUrl")
                private String docUrl;

                public String getDocUrl() {
                    return docUrl;
                }

                public void setDocUrl(String docUrl) {
                    this.docUrl = docUrl;
                }

            }
        }
    }
}
