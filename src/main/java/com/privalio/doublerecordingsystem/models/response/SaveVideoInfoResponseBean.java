/*
 * Maps a JSON reply with the keys status, data and message onto Java objects using fastjson, with
 * the data key expanded into the nested DataDTO record. Fastjson reads and writes each field
 * through its getter and setter, and the @JSONField name on every field matches the field's own
 * name, so the JSON keys stay fixed even if a field is later renamed. The classes hold state only:
 * no method checks, converts or defaults a value, so whatever the JSON carries, including missing
 * keys as null, reaches the caller unchanged.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Top-level envelope; a parser such as JSON.parseObject(text, SaveVideoInfoResponseBean.class)
 * fills it, and keys not declared here are ignored rather than stored.
 */
public class SaveVideoInfoResponseBean {

    /**
     * Envelope-level status, read from the root object; it is a separate value from
     * DataDTO.status, which comes from the nested data object.
     */
    @JSONField(name = "status")
    private String status;
    /**
     * Stays null when the reply has no data key or sends data as JSON null, so callers must test
     * it before calling any DataDTO getter or they get a NullPointerException.
     */
    @JSONField(name = "data")
    private DataDTO data;
    /**
     * Free-text message kept as received; nothing here ties its content to the value of status.
     */
    @JSONField(name = "message")
    private String message;

    public String getStatus() {
        return status;
    }

    /**
     * Setters are the path fastjson uses to store parsed values, so a setter that changed or
     * dropped its argument would change what every caller reads.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Declared static so it can be created without an enclosing SaveVideoInfoResponseBean; with no
     * constructor written, Java supplies the public no-argument one that fastjson needs to build
     * it before calling setters.
     */
    public static class DataDTO {
        @JSONField(name = "pictureUrl")
        private String pictureUrl;
        @JSONField(name = "source")
        private Object source;
        @JSONField(name = "md5")
        private String md5;
        @JSONField(name = "contNo")
        private Object contNo;
        @JSONField(name = "clientContNo")
        private String clientContNo;
        @JSONField(name = "busiNum")
        private String busiNum;
        @JSONField(name = "comCode")
        private String comCode;
        @JSONField(name = "riskType")
        private String riskType;
        @JSONField(name = "operator")
        private String operator;
        @JSONField(name = "insurComCode")
        private Object insurComCode;
        @JSONField(name = "scanTime")
        private Object scanTime;
        @JSONField(name = "channelFlag")
        private Integer channelFlag;
        @JSONField(name = "scanDate")
        private String scanDate;
        @JSONField(name = "effDate")
        private Object effDate;
        /**
         * The JSON key is matched letter for letter, so the annotation name must keep this exact
         * spelling or the value will no longer be read or written.
         */
        @JSONField(name = "opeartorName")
        private Object opeartorName;
        @JSONField(name = "orgCode")
        private String orgCode;
        @JSONField(name = "channel")
        private String channel;
        @JSONField(name = "interactive")
        private Object interactive;
        @JSONField(name = "makeDate")
        private Object makeDate;
        @JSONField(name = "eqInfor")
        private String eqInfor;
        @JSONField(name = "versionNum")
        private String versionNum;
        @JSONField(name = "device")
        private String device;
        @JSONField(name = "bankCode")
        private String bankCode;
        @JSONField(name = "banknetWork")
        private String banknetWork;
        @JSONField(name = "properson")
        private String properson;
        @JSONField(name = "resource")
        private String resource;
        @JSONField(name = "recordType")
        private String recordType;
        @JSONField(name = "dataType")
        private String dataType;
        @JSONField(name = "status")
        private String status;
        @JSONField(name = "qcconclusion")
        private String qcconclusion;
        @JSONField(name = "zipUrl")
        private String zipUrl;
        @JSONField(name = "videosize")
        private String videosize;
        @JSONField(name = "serialNum")
        private Object serialNum;
        @JSONField(name = "cloudFileId")
        private String cloudFileId;
        @JSONField(name = "operation")
        private String operation;
        @JSONField(name = "bankName")
        private Object bankName;
        @JSONField(name = "isSelf")
        private String isSelf;
        @JSONField(name = "sendScene")
        private Object sendScene;
        @JSONField(name = "productName")
        private String productName;
        @JSONField(name = "doubleRecordType")
        private String doubleRecordType;
        @JSONField(name = "agentOutCode")
        private Object agentOutCode;
        @JSONField(name = "outAgentCode")
        private Object outAgentCode;
        @JSONField(name = "partnerId")
        private Object partnerId;
        @JSONField(name = "uploadVideoPrompt")
        private String uploadVideoPrompt;
        @JSONField(name = "orderSn")
        private String orderSn;
        @JSONField(name = "saasId")
        private String saasId;
        @JSONField(name = "platformSaasId")
        private String platformSaasId;
        @JSONField(name = "rootCorporation")
        private String rootCorporation;
        @JSONField(name = "corporation")
        private String corporation;
        @JSONField(name = "belongCorporation")
        private String belongCorporation;
        @JSONField(name = "province")
        private String province;
        @JSONField(name = "city")
        private String city;
        @JSONField(name = "county")
        private String county;
        @JSONField(name = "innerDeptcode")
        private String innerDeptcode;
        @JSONField(name = "belongInnerDeptcode")
        private String belongInnerDeptcode;

        /**
         * Accessors are not in the same order as the fields; fastjson pairs them by property name,
         * so their order has no effect on mapping.
         */
        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        /**
         * Returns the stored reference itself, so when the value is a parsed JSONObject or
         * JSONArray, changes made by the caller are seen by every later reader of this bean.
         */
        public Object getSource() {
            return source;
        }

        public void setSource(Object source) {
            this.source = source;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        /**
         * Returns whatever type parsing produced for contNo; see the field for how a number and a
         * string differ.
         */
        public Object getContNo() {
            return contNo;
        }

        public void setContNo(Object contNo) {
            this.contNo = contNo;
        }

        public String getClientContNo() {
            return clientContNo;
        }

        public void setClientContNo(String clientContNo) {
            this.clientContNo = clientContNo;
        }

        public String getBusiNum() {
            return busiNum;
        }

        public void setBusiNum(String busiNum) {
            this.busiNum = busiNum;
        }

        public String getComCode() {
            return comCode;
        }

        public void setComCode(String comCode) {
            this.comCode = comCode;
        }

        public String getRiskType() {
            return riskType;
        }

        public void setRiskType(String riskType) {
            this.riskType = riskType;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public Object getInsurComCode() {
            return insurComCode;
        }

        public void setInsurComCode(Object insurComCode) {
            this.insurComCode = insurComCode;
        }

        public Object getScanTime() {
            return scanTime;
        }

        public void setScanTime(Object scanTime) {
            this.scanTime = scanTime;
        }

        /**
         * scanDate is a String while scanTime and effDate are Object, so a date read from here
         * needs parsing by the caller, and the other two need a type check first.
         */
        public String getScanDate() {
            return scanDate;
        }

        public void setScanDate(String scanDate) {
            this.scanDate = scanDate;
        }

        public Object getEffDate() {
            return effDate;
        }

        public void setEffDate(Object effDate) {
            this.effDate = effDate;
        }

        /**
         * Getter and setter keep the field's spelling; fastjson derives the property name from
         * them, and it must agree with the annotation for the key to map.
         */
        public Object getOpeartorName() {
            return opeartorName;
        }

        public void setOpeartorName(Object opeartorName) {
            this.opeartorName = opeartorName;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public Object getInteractive() {
            return interactive;
        }

        public void setInteractive(Object interactive) {
            this.interactive = interactive;
        }

        public Object getMakeDate() {
            return makeDate;
        }

        public void setMakeDate(Object makeDate) {
            this.makeDate = makeDate;
        }

        public String getEqInfor() {
            return eqInfor;
        }

        public void setEqInfor(String eqInfor) {
            this.eqInfor = eqInfor;
        }

        public String getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBanknetWork() {
            return banknetWork;
        }

        public void setBanknetWork(String banknetWork) {
            this.banknetWork = banknetWork;
        }

        public String getProperson() {
            return properson;
        }

        public void setProperson(String properson) {
            this.properson = properson;
        }

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getRecordType() {
            return recordType;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the raw text of qcconclusion; no set of allowed values is checked here, so any
         * string, or null, can come back.
         */
        public String getQcconclusion() {
            return qcconclusion;
        }

        public void setQcconclusion(String qcconclusion) {
            this.qcconclusion = qcconclusion;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public void setZipUrl(String zipUrl) {
            this.zipUrl = zipUrl;
        }

        public String getVideosize() {
            return videosize;
        }

        public void setVideosize(String videosize) {
            this.videosize = videosize;
        }

        /**
         * Returns null when serialNum was absent; otherwise the caller gets the parsed JSON type,
         * not a fixed Java type.
         */
        public Object getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(Object serialNum) {
            this.serialNum = serialNum;
        }

        public String getCloudFileId() {
            return cloudFileId;
        }

        public void setCloudFileId(String cloudFileId) {
            this.cloudFileId = cloudFileId;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public Object getBankName() {
            return bankName;
        }

        public void setBankName(Object bankName) {
            this.bankName = bankName;
        }

        public String getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(String isSelf) {
            this.isSelf = isSelf;
        }

        public Object getSendScene() {
            return sendScene;
        }

        public void setSendScene(Object sendScene) {
            this.sendScene = sendScene;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getDoubleRecordType() {
            return doubleRecordType;
        }

        public void setDoubleRecordType(String doubleRecordType) {
            this.doubleRecordType = doubleRecordType;
        }

        public Object getAgentOutCode() {
            return agentOutCode;
        }

        public void setAgentOutCode(Object agentOutCode) {
            this.agentOutCode = agentOutCode;
        }

        public Object getOutAgentCode() {
            return outAgentCode;
        }

        public void setOutAgentCode(Object outAgentCode) {
            this.outAgentCode = outAgentCode;
        }

        public Object getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(Object partnerId) {
            this.partnerId = partnerId;
        }

        public String getUploadVideoPrompt() {
            return uploadVideoPrompt;
        }

        public void setUploadVideoPrompt(String uploadVideoPrompt) {
            this.uploadVideoPrompt = uploadVideoPrompt;
        }

        public String getSaasId() {
            return saasId;
        }

        public void setSaasId(String saasId) {
            this.saasId = saasId;
        }

        public String getPlatformSaasId() {
            return platformSaasId;
        }

        public void setPlatformSaasId(String platformSaasId) {
            this.platformSaasId = platformSaasId;
        }

        /**
         * Returns the boxed value, possibly null; compare with equals or null-check before
         * unboxing rather than using == against an int literal.
         */
        public Integer getChannelFlag() {
            return channelFlag;
        }

        /**
         * Accepts null, which clears the flag so it reads back as null, with no default applied.
         */
        public void setChannelFlag(Integer channelFlag) {
            this.channelFlag = channelFlag;
        }

        public String getRootCorporation() {
            return rootCorporation;
        }

        public void setRootCorporation(String rootCorporation) {
            this.rootCorporation = rootCorporation;
        }

        public String getCorporation() {
            return corporation;
        }

        public void setCorporation(String corporation) {
            this.corporation = corporation;
        }

        public String getBelongCorporation() {
            return belongCorporation;
        }

        public void setBelongCorporation(String belongCorporation) {
            this.belongCorporation = belongCorporation;
        }

        /**
         * province, city and county are three independent strings; nothing here requires them to
         * be set together or checks them against each other.
         */
        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getInnerDeptcode() {
            return innerDeptcode;
        }

        public void setInnerDeptcode(String innerDeptcode) {
            this.innerDeptcode = innerDeptcode;
        }

        public String getBelongInnerDeptcode() {
            return belongInnerDeptcode;
        }

        public void setBelongInnerDeptcode(String belongInnerDeptcode) {
            this.belongInnerDeptcode = belongInnerDeptcode;
        }
    }
}
