/*
 * Describes one signed file to be saved against an order. It holds the file's folder, name, URL
 * and id, its document type and inner document type, handwriting data, the signing role and a
 * display position. Every field is a String with a plain getter and setter, so nothing is
 * validated or converted. An unset field is null.
 */
package com.privalio.doublerecordingsystem.models.request;

public class SaveOrderSignRequestBean {

    private String orderSn;
    /**
     * folder, fileName, fileUrl and fileId each identify the file in a different way, and none of
     * them is derived from another here. Callers must set every one they need.
     */
    private String folder;
    private String fileName;
    private String fileUrl;
    private String docType;
    /**
     * handWriting is held as one String, with no length limit applied in this class.
     */
    private String handWriting;
    private String signRole;
    private String innerDocType;
    /**
     * showOrder is a String, so any ordering by it happens on text unless the receiver converts it
     * to a number.
     */
    private String showOrder;
    private String fileId;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getHandWriting() {
        return handWriting;
    }

    public void setHandWriting(String handWriting) {
        this.handWriting = handWriting;
    }

    public String getSignRole() {
        return signRole;
    }

    public void setSignRole(String signRole) {
        this.signRole = signRole;
    }

    public String getInnerDocType() {
        return innerDocType;
    }

    public void setInnerDocType(String innerDocType) {
        this.innerDocType = innerDocType;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
