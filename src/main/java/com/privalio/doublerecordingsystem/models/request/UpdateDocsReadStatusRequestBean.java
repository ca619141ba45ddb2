/*
 * A request body that pairs fileId with readFlag; both are Strings stored without checks.
 */
package com.privalio.doublerecordingsystem.models.request;

public class UpdateDocsReadStatusRequestBean {

    private String fileId;
    /**
     * readFlag is a String rather than a boolean, so any text is accepted here.
     */
    private String readFlag;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

}
