/*
 * Holder for one group whose values are fixed at construction, as there are no setters; the
 * children list is stored and returned as the same reference, so a caller holding it can still
 * change its contents.
 */
package com.privalio.doublerecordingsystem.models.normal;

import java.util.ArrayList;

/**
 * 分组列表的一组：头部、尾部和子项
 */
public class GroupEntity {

    private String header;
    private String footer;
    private ArrayList<ChildEntity> children;

    public GroupEntity(String header, String footer, ArrayList<ChildEntity> children) {
        this.header = header;
        this.footer = footer;
        this.children = children;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public ArrayList<ChildEntity> getChildren() {
        return children;
    }
}
