/*
 * Mutable request payload of six string fields, each set one by one through its setter and null
 * until then. When written by a getter-based JSON library such as the fastjson converter
 * configured in RetrofitManager, each getter name becomes a key, so renaming a getter changes the
 * payload.
 */
package com.privalio.doublerecordingsystem.models.request;

public class AddCertificatesRequestBean {

    private String operation;
    private String agentCode;
    private String docType;
    private String docTypeName;
    private String docName;
    private String folder;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDocTypeName() {
        return docTypeName;
    }

    public void setDocTypeName(String docTypeName) {
        this.docTypeName = docTypeName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

}
