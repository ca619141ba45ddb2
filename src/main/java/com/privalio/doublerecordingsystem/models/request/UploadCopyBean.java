/*
 * Holds an upload request for one order: the order's serial number, a file id, and a list of image
 * entries. Each entry names an order number, a picture path and a sign type. Callers fill both
 * levels through setters, and the nested static type can be built on its own, without an outer
 * instance.
 */
package com.privalio.doublerecordingsystem.models.request;

import java.util.List;

public class UploadCopyBean {

    private String orderSn;
    private String fileId;
    /**
     * Stored as passed in. The getter returns this same list, so later changes through either
     * reference show up here, and the value is null until set.
     */
    private List<UploadCopyBean.ImageInfoBean> riskpromptList;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public List<ImageInfoBean> getRiskpromptList() {
        return riskpromptList;
    }

    public void setRiskpromptList(List<ImageInfoBean> riskpromptList) {
        this.riskpromptList = riskpromptList;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public static class ImageInfoBean {

        private String orderNumber;
        private String picPath;
        private String signType;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }
    }
}
