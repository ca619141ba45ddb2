/*
 * Builds a phone-number and verification-code login request and sends its fastjson serialization
 * through RetrofitUtils.loginWithVerifyCode. The result arrives through the caller's listener.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.LoginWithVerifyCodeRequestBean;
import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;

public class AgentLoginWithVerifyCodeModel {

    public static final String TAG = "AgentLoginModel";

    /**
     * 代理人 verifyCode 登录
     *
     * @param mobilePhone      手机号
     * @param verifyCode       验证码
     * @param onResultListener 请求结果回调监听器
     */
    public static void agentLoginWithVerifyCode(String mobilePhone,
                                                String verifyCode,
                                                OnResultListener<AgentLoginResponseBean> onResultListener) {
        // Only the phone number and the code are set. Unlike the agent login requests, no SaaS id
        // is added here.
        LoginWithVerifyCodeRequestBean requestBean = new LoginWithVerifyCodeRequestBean();
        requestBean.setPhoneNumber(mobilePhone);
        requestBean.setVerifyCode(verifyCode);
        // No inputs are checked, so empty or null values are serialized and sent as they are.
        String json = JSON.toJSONString(requestBean);
        RetrofitUtils.loginWithVerifyCode(json, onResultListener);
    }
}
