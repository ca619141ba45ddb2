/*
 * Callbacks a login screen implements: success with the response bean, failure and check-error
 * messages, and showing or hiding a loading indicator.
 */
package com.privalio.doublerecordingsystem.views;

import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;

/**
 * 描述：登录页面
 */
public interface LoginView extends BaseView {

    void loginSuccess(AgentLoginResponseBean response);

    void loginFail(String message);

    void checkError(String message);

    void showLoading();

    void hideLoading();
}
