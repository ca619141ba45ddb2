/*
 * A request body of four String properties, each null until its setter runs and returned unchanged
 * by its getter.
 */
package com.privalio.doublerecordingsystem.models.request;

public class QueryShareMiniProgramLinksRequestBean {

    private String orderSn;
    private String target;
    /**
     * linkType and sceneCode are plain Strings with no allowed-value check in this class.
     */
    private String linkType;
    private String sceneCode;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

}
