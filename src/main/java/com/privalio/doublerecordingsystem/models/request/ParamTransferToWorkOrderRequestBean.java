/*
 * A mutable request body with six properties. They are filled through setters and read back
 * through getters with no validation, so any property left unset stays null.
 */
package com.privalio.doublerecordingsystem.models.request;

import java.util.List;

public class ParamTransferToWorkOrderRequestBean {

    private String title;
    private String content;
    private String from;
    private String orderSn;
    private String workOrderTypeId;
    /**
     * Holds whatever list reference the caller passes, and the getter returns that same list, so
     * later changes the caller makes to it show up in this bean. A null or empty list is kept
     * exactly as given.
     */
    private List<String> pictureUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getWorkOrderTypeId() {
        return workOrderTypeId;
    }

    public void setWorkOrderTypeId(String workOrderTypeId) {
        this.workOrderTypeId = workOrderTypeId;
    }

    public List<String> getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(List<String> pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
