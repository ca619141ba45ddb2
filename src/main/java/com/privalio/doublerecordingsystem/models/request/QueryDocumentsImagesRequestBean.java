/*
 * A single-property request body; fileId stays null until setFileId is called and is stored
 * without checks.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryDocumentsImagesRequestBean {

    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

}
