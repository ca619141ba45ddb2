/*
 * Mutable user record with name, account, password and mobile, all plain strings left null until
 * their setters run, with no validation on set. The getter and setter pairs follow JavaBean
 * naming, so bean-based JSON libraries map each property by that name.
 */
package com.privalio.doublerecordingsystem.models.normal;

public class UserBean {

    private String userName;
    private String account;
    private String password;
    private String mobile;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
