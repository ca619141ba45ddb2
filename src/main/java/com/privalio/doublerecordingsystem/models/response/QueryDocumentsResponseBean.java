/*
 * Maps the document-configuration reply into a three-level tree that fastjson fills by the
 * @JSONField names. The top data object carries supplier and risk-prompt text, a detail URL, a
 * fileId and a list of panels. Each panel has a title, a type code and its own list of file
 * entries. Each file entry describes one file, its template, its signing requirements and its
 * position. A readFlag appears at all three levels as a separate string with no link between them
 * in this model, so reading one level says nothing about the others.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件资料配置 record/queryDocs
 */
public class QueryDocumentsResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * This is null when data is absent, so every deeper read starts by checking it.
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

        @JSONField(name = "supplierCode")
        private String supplierCode;
        @JSONField(name = "readFlag")
        private String readFlag;
        /**
         * riskPromptType and riskPromptMsg arrive as two plain strings; which message goes with
         * which type is decided by the server, not here.
         */
        @JSONField(name = "riskPromptType")
        private String riskPromptType;
        @JSONField(name = "riskPromptMsg")
        private String riskPromptMsg;
        /**
         * Kept as a string; this class neither checks nor builds the URL.
         */
        @JSONField(name = "orderDetailUrl")
        private String orderDetailUrl;
        /**
         * A fileId exists here and again on each file entry. The two are separate fields and are
         * not compared anywhere in this class.
         */
        @JSONField(name = "fileId")
        private String fileId;
        /**
         * Declared as List here, while the nested panels field is an ArrayList. Both bind the same
         * way, but a direct setter call at the inner level must pass an ArrayList.
         */
        @JSONField(name = "panels")
        private List<PanelsBean> panels;

        public String getSupplierCode() {
            return supplierCode;
        }

        public void setSupplierCode(String supplierCode) {
            this.supplierCode = supplierCode;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public String getRiskPromptType() {
            return riskPromptType;
        }

        public void setRiskPromptType(String riskPromptType) {
            this.riskPromptType = riskPromptType;
        }

        public String getRiskPromptMsg() {
            return riskPromptMsg;
        }

        public void setRiskPromptMsg(String riskPromptMsg) {
            this.riskPromptMsg = riskPromptMsg;
        }

        public String getOrderDetailUrl() {
            return orderDetailUrl;
        }

        public void setOrderDetailUrl(String orderDetailUrl) {
            this.orderDetailUrl = orderDetailUrl;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public List<PanelsBean> getPanels() {
            return panels;
        }

        public void setPanels(List<PanelsBean> panels) {
            this.panels = panels;
        }

        /**
         * One panel, grouping file entries under a title and a typeCode.
         */
        public static class PanelsBean {

            /**
             * title and typeCode are both plain text, and typeCode is not checked against any list
             * here.
             */
            @JSONField(name = "title")
            private String title;
            @JSONField(name = "typeCode")
            private String typeCode;
            @JSONField(name = "readFlag")
            private String readFlag;
            /**
             * This uses the same JSON key panels as the outer list, so the inner element type is
             * named PanelsXBean to keep the two apart.
             */
            @JSONField(name = "panels")
            private ArrayList<PanelsXBean> panels;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTypeCode() {
                return typeCode;
            }

            public void setTypeCode(String typeCode) {
                this.typeCode = typeCode;
            }

            public String getReadFlag() {
                return readFlag;
            }

            public void setReadFlag(String readFlag) {
                this.readFlag = readFlag;
            }

            public ArrayList<PanelsXBean> getPanels() {
                return panels;
            }

            public void setPanels(ArrayList<PanelsXBean> panels) {
                this.panels = panels;
            }

            /**
             * One file entry. Its signing details arrive as several separate strings that callers
             * combine themselves.
             */
            public static class PanelsXBean {

                @JSONField(name = "fileId")
                private String fileId;
                @JSONField(name = "fileName")
                private String fileName;
                /**
                 * filePath is a separate string from fileName, and neither is built from the other
                 * here.
                 */
                @JSONField(name = "filePath")
                private String filePath;
                /**
                 * templateCode is kept as given; nothing here maps it to a template.
                 */
                @JSONField(name = "templateCode")
                private String templateCode;
                @JSONField(name = "readFlag")
                private String readFlag;
                /**
                 * signFlag is text, not a boolean, so a missing key yields null rather than false.
                 */
                @JSONField(name = "signFlag")
                private String signFlag;
                /**
                 * signRole, signRoleBelong and signRoleBelongDesc are three independent strings.
                 * The description comes from the server rather than being derived from
                 * signRoleBelong here.
                 */
                @JSONField(name = "signRole")
                private String signRole;
                @JSONField(name = "signRoleBelong")
                private String signRoleBelong;
                @JSONField(name = "signRoleBelongDesc")
                private String signRoleBelongDesc;
                /**
                 * signUrl is null whenever the reply omits it for this entry.
                 */
                @JSONField(name = "signUrl")
                private String signUrl;
                /**
                 * Unlike the string showOrder in other models, this one is an int, so fastjson
                 * converts the JSON value. A missing key gives 0, which sorts ahead of any
                 * positive order.
                 */
                @JSONField(name = "showOrder")
                private int showOrder;
                /**
                 * This is a primitive boolean, so an absent slideBottom reads as false.
                 */
                @JSONField(name = "slideBottom")
                private boolean slideBottom;

                public String getFileId() {
                    return fileId;
                }

                public void setFileId(String fileId) {
                    this.fileId = fileId;
                }

                public String getFileName() {
                    return fileName;
                }

                public void setFileName(String fileName) {
                    this.fileName = fileName;
                }

                public String getFilePath() {
                    return filePath;
                }

                public void setFilePath(String filePath) {
                    this.filePath = filePath;
                }

                public String getTemplateCode() {
                    return templateCode;
                }

                public void setTemplateCode(String templateCode) {
                    this.templateCode = templateCode;
                }

                public String getReadFlag() {
                    return readFlag;
                }

                public void setReadFlag(String readFlag) {
                    this.readFlag = readFlag;
                }

                public String getSignFlag() {
                    return signFlag;
                }

                public void setSignFlag(String signFlag) {
                    this.signFlag = signFlag;
                }

                public String getSignRole() {
                    return signRole;
                }

                public void setSignRole(String signRole) {
                    this.signRole = signRole;
                }

                public String getSignRoleBelong() {
                    return signRoleBelong;
                }

                public void setSignRoleBelong(String signRoleBelong) {
                    this.signRoleBelong = signRoleBelong;
                }

                public String getSignRoleBelongDesc() {
                    return signRoleBelongDesc;
                }

                public void setSignRoleBelongDesc(String signRoleBelongDesc) {
                    this.signRoleBelongDesc = signRoleBelongDesc;
                }

                public String getSignUrl() {
                    return signUrl;
                }

                public void setSignUrl(String signUrl) {
                    this.signUrl = signUrl;
                }

                public int getShowOrder() {
                    return showOrder;
                }

                public void setShowOrder(int showOrder) {
                    this.showOrder = showOrder;
                }

                public boolean isSlideBottom() {
                    return slideBottom;
                }

                public void setSlideBottom(boolean slideBottom) {
                    this.slideBottom = slideBottom;
                }

            }
        }
    }
}
