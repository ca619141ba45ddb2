/*
 * Serializable state for one file in an upload list. It holds file details, order and policy
 * identifiers, the applicant, insured and supplier names, risk code and name, three record-type
 * strings, a creation date, two progress values and a cancel flag. Because it implements
 * Serializable, every field, including progress and the cancel flag, is written along with the
 * object. All members are plain accessors with no validation, so any value set is stored as given.
 */
package com.privalio.doublerecordingsystem.models.normal;

import java.io.Serializable;

public class UploadingBean implements Serializable {

    /**
     * Size and upload count are kept as strings, so arithmetic on them needs parsing first.
     */
    private String fileSize;
    private String fileName;
    private String uploadTimes;
    private String confNo;
    private String orderSn;
    private String bussNo;
    private String insuredName;
    private String insureComCode;
    private String supplierName;
    private String riskCode;
    private String recordType;
    private String riskName;
    /**
     * The creation date is plain text; no date format is parsed or checked here.
     */
    private String createDate;
    /**
     * oldProgress is a float while progress is a double, so copying progress into it needs an
     * explicit cast and loses precision.
     */
    private float oldProgress;
    private double progress;
    private String applicantName;
    /**
     * doubleRecordType, doubleRecordTypeValue and recordType are independent strings; nothing here
     * keeps the three consistent.
     */
    private String doubleRecordType;
    private String doubleRecordTypeValue;
    /**
     * The only field with an explicit default; the other fields start as null or zero until set.
     */
    private boolean isClickCancel = false;

    public boolean isClickCancel() {
        return isClickCancel;
    }

    public void setClickCancel(boolean clickCancel) {
        isClickCancel = clickCancel;
    }

    public String getDoubleRecordTypeValue() {
        return doubleRecordTypeValue;
    }

    public void setDoubleRecordTypeValue(String doubleRecordTypeValue) {
        this.doubleRecordTypeValue = doubleRecordTypeValue;
    }

    public float getOldProgress() {
        return oldProgress;
    }

    public void setOldProgress(float oldProgress) {
        this.oldProgress = oldProgress;
    }

    public String getDoubleRecordType() {
        return doubleRecordType;
    }

    public void setDoubleRecordType(String doubleRecordType) {
        this.doubleRecordType = doubleRecordType;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getRiskCode() {
        return riskCode;
    }

    public void setRiskCode(String riskCode) {
        this.riskCode = riskCode;
    }

    public String getBussNo() {
        return bussNo;
    }

    public void setBussNo(String bussNo) {
        this.bussNo = bussNo;
    }

    /**
     * Returns the value exactly as last set; no range such as 0 to 100 is enforced.
     */
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getUploadTimes() {
        return uploadTimes;
    }

    public void setUploadTimes(String uploadTimes) {
        this.uploadTimes = uploadTimes;
    }

    public String getInsureComCode() {
        return insureComCode;
    }

    public void setInsureComCode(String insureComCode) {
        this.insureComCode = insureComCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getConfNo() {
        return confNo;
    }

    public void setConfNo(String confNo) {
        this.confNo = confNo;
    }

    public String getRiskName() {
        return riskName;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }


    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }


}
