/*
 * Carries a title and a pass/fail flag; being Serializable lets it travel in an Intent or Bundle
 * as a Serializable extra, and its String and boolean fields serialize as is.
 */
package com.privalio.doublerecordingsystem.models.normal;

import java.io.Serializable;

public class CheckResultBean implements Serializable {

    private String title;
    private boolean qualified;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isQualified() {
        return qualified;
    }

    public void setQualified(boolean qualified) {
        this.qualified = qualified;
    }

}
