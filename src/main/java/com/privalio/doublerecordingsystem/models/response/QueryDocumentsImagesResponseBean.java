/*
 * Maps the document-images reply: an envelope plus a list of entries, each holding an image file
 * path and a showOrder string.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 文件图片 record/queryDocsImg
 */
public class QueryDocumentsImagesResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * A list, not an object, so callers iterate it; it is null when data is missing.
     */
    @JSONField(name = "data")
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The path as the server sends it; nothing here resolves or checks it.
         */
        @JSONField(name = "imgFilePath")
        private String imgFilePath;
        /**
         * showOrder is text, so ordering by it needs a numeric parse: compared as strings, "10"
         * sorts before "2".
         */
        @JSONField(name = "showOrder")
        private String showOrder;

        public String getImgFilePath() {
            return imgFilePath;
        }

        public void setImgFilePath(String imgFilePath) {
            this.imgFilePath = imgFilePath;
        }

        public String getShowOrder() {
            return showOrder;
        }

        public void setShowOrder(String showOrder) {
            this.showOrder = showOrder;
        }

    }
}
