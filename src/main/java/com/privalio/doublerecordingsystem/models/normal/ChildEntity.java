/*
 * Holds one row of an expandable document list: its title plus two pairs of flags, recording
 * whether signing or reading is needed and whether it has been signed or read. Every flag starts
 * false. The no-argument constructor leaves the title null, while the one-argument form sets it.
 * GroupModel fills these rows from the server's panel flags.
 */
package com.privalio.doublerecordingsystem.models.normal;

public class ChildEntity {

    /**
     * 是否需要签名
     */
    private boolean isNeedSign = false;

    /**
     * 是否需要阅读
     */
    private boolean isNeedRead = false;

    /**
     * 是否阅读
     */
    private boolean isRead = false;

    /**
     * 是否签名
     */
    private boolean isSign = false;
    /**
     * 标题
     */
    private String child;

    public ChildEntity() {

    }


    public ChildEntity(String child) {
        this.child = child;
    }

    public boolean isNeedSign() {
        return isNeedSign;
    }

    public void setNeedSign(boolean needSign) {
        isNeedSign = needSign;
    }

    public boolean isNeedRead() {
        return isNeedRead;
    }

    public void setNeedRead(boolean needRead) {
        isNeedRead = needRead;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
