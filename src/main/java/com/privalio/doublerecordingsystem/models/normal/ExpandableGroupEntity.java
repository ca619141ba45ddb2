/*
 * Mutable group for an expandable list: a header, a footer and a child list, plus four state flags
 * that a screen can toggle in place.
 */
package com.privalio.doublerecordingsystem.models.normal;

import java.util.ArrayList;

public class ExpandableGroupEntity {

    private String header;
    private String footer;
    /**
     * Null until setChildren is called; the getter returns this same list rather than a copy, so
     * changes made through it affect this group.
     */
    private ArrayList<ChildEntity> children;
    /**
     * This and the next three flags start false, Java's boolean default, until their setters run.
     */
    private boolean expand;
    private boolean read;
    private boolean sign;
    private boolean needSign;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public ArrayList<ChildEntity> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ChildEntity> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

}
