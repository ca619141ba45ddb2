/*
 * Checks the login input from the view's fields and passes it to one of three model calls:
 * password, SMS code, or a user id handed over by another app. It then reports progress and
 * outcome back to the LoginView. Every path uses the one shared mLoginListener, so loading and
 * result handling are identical whichever method started the request. Each call into mView first
 * checks isViewAttached, so messages or results that arrive after the view has detached are
 * silently dropped.
 */
package com.privalio.doublerecordingsystem.presenters;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.model.AgentLoginModel;
import com.privalio.doublerecordingsystem.models.model.AgentLoginWithVerifyCodeModel;
import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.views.LoginView;

/**
 * 描述：登录，账号密码、短信验证码或userId三种方式
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * 登录
     *
     * @param account        工号/手机号
     * @param secret         密码/验证码
     * @param verifyCodeMode 选中时为短信验证码登录
     */
    public void login(EditText account, EditText secret, CheckBox verifyCodeMode) {
        // Both values are trimmed first, so input made only of spaces counts as empty and is
        // rejected below.
        String user = account.getText().toString().trim();
        String pwd = secret.getText().toString().trim();
        if (verifyCodeMode.isChecked()) {
            // In code mode the checks run in a fixed order and stop at the first failure. An empty
            // phone number therefore reports only the empty message, never the format error as
            // well.
            if (StrUtils.isEmpty(user)) {
                checkError("手机号不能为空！");
                return;
            }
            if (!StrUtils.isValidPhoneNumber(user)) {
                checkError("手机号码格式错误，请校验您的手机号！");
                return;
            }
            if (StrUtils.isEmpty(pwd)) {
                checkError("验证码不能为空！");
                return;
            }
            AgentLoginWithVerifyCodeModel.agentLoginWithVerifyCode(user, pwd, mLoginListener);
        } else {
            // Password mode only checks for emptiness; the account does not go through the
            // phone-number format check.
            if (StrUtils.isEmpty(user)) {
                checkError("账号不能为空！");
                return;
            }
            if (StrUtils.isEmpty(pwd)) {
                checkError("密码不能为空！");
                return;
            }
            AgentLoginModel.agentLogin(user, pwd, mLoginListener);
        }
    }

    /**
     * 其他应用带userId跳转过来时直接登录
     */
    public void loginWithUserId(Context context, String userId) {
        AgentLoginModel.agentLoginWithUserId(userId, mLoginListener);
    }

    /**
     * No request is made on a validation error, so no loading state is shown for it.
     */
    private void checkError(String message) {
        if (isViewAttached()) {
            mView.checkError(message);
        }
    }

    /**
     * onSubscribe shows loading, and each of the other callbacks hides it before reporting success
     * or failure.
     */
    private final OnResultListener<AgentLoginResponseBean> mLoginListener = new OnResultListener<AgentLoginResponseBean>() {
        @Override
        public void onSubscribe() {
            if (isViewAttached()) {
                mView.showLoading();
            }
        }

        @Override
        public void onSuccess(AgentLoginResponseBean result) {
            if (isViewAttached()) {
                mView.hideLoading();
                mView.loginSuccess(result);
            }
        }

        @Override
        public void onComplete() {
            if (isViewAttached()) {
                mView.hideLoading();
            }
        }

        @Override
        public void onFail(String errorMsg) {
            if (isViewAttached()) {
                mView.hideLoading();
                mView.loginFail(errorMsg);
            }
        }
    };
}
