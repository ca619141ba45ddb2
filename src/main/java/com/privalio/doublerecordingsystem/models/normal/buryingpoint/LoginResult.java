/*
 * Holds the outcome of a login attempt: a success flag, a failure reason and the login method
 * used. Each field has one plain getter and setter.
 */
package com.privalio.doublerecordingsystem.models.normal.buryingpoint;

public class LoginResult {

    private boolean is_success;
    private String fail_reason;
    private String login_method;

    /**
     * The getter name isIs_success comes from the boolean field's snake_case name as it stands.
     */
    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public String getLogin_method() {
        return login_method;
    }

    public void setLogin_method(String login_method) {
        this.login_method = login_method;
    }
}
