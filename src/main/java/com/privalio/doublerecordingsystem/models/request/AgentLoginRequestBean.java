/*
 * Mutable request payload of saasId, username, password and userId; unset fields stay null. Getter
 * names decide the keys when a getter-based JSON library writes it, so they must match what the
 * receiving service expects.
 */
package com.privalio.doublerecordingsystem.models.request;

public class AgentLoginRequestBean {

    private String saasId;
    private String username;
    private String password;
    private String userId;

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
