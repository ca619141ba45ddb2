/*
 * Carries an agent code and a file name for an image signing request, with setters listed before
 * getters.
 */
package com.privalio.doublerecordingsystem.models.request;

public class ImgSignRequestBean {

    private String agentCode;
    private String filename;


    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public String getFilename() {
        return filename;
    }
}
