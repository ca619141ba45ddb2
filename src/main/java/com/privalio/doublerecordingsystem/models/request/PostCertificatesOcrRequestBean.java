/*
 * Carries an agent code, an OCR type and a storage path for a certificate OCR request. Each is a
 * String with a plain getter and setter.
 */
package com.privalio.doublerecordingsystem.models.request;

public class PostCertificatesOcrRequestBean {

    private String agentCode;
    private String ocrType;
    private String cosPath;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getOcrType() {
        return ocrType;
    }

    public void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }
}
