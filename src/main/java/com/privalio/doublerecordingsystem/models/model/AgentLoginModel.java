/*
 * Builds agent login requests and hands them, serialized with fastjson, to
 * RetrofitUtils.agentLogin, which delivers the result to the caller's listener. There are two ways
 * to log in, by username and password or by user ID, and both send the same bean type to the same
 * call. The SaaS id constant is set in both.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.AgentLoginRequestBean;
import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;

/**
 * 描述：代理人登录数据模型类
 */

public class AgentLoginModel {

    public static final String TAG = "AgentLoginModel";

    /**
     * 代理人登录
     * @param userName 代理人账号
     * @param password 密码
     * @param onResultListener 请求结果回调监听器
     * */
    public static void agentLogin(String userName, String password, OnResultListener<AgentLoginResponseBean> onResultListener){
        // Only saasId, username and password are set here. The userId field is left at whatever
        // the bean's default is.
        AgentLoginRequestBean requestBean = new AgentLoginRequestBean();
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setUsername(userName);
        requestBean.setPassword(password);
        String json = JSON.toJSONString(requestBean);
        RetrofitUtils.agentLogin(json, onResultListener);
    }

    /**
     * 代理人登录
     * @param userId 代理人工号
     * @param onResultListener 请求结果回调监听器
     * */
    public static void agentLoginWithUserId(String userId, OnResultListener<AgentLoginResponseBean> onResultListener){
        // The user-ID variant sets no username or password, so the request differs from the one
        // above only in which identifying fields are filled.
        AgentLoginRequestBean requestBean = new AgentLoginRequestBean();
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setUserId(userId);
        String json = JSON.toJSONString(requestBean);
        // The request JSON is logged before sending, and that happens only in this variant.
        LogUtils.d(TAG, "json----->" + json);
        RetrofitUtils.agentLogin(json, onResultListener);
    }
}
