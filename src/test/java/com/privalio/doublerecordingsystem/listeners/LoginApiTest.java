package com.privalio.doublerecordingsystem.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.managers.RetrofitManager;
import com.privalio.doublerecordingsystem.models.request.AgentLoginRequestBean;
import com.privalio.doublerecordingsystem.models.request.LoginWithVerifyCodeRequestBean;
import com.privalio.doublerecordingsystem.models.request.SendVerifyCodeRequestBean;
import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.RecordServer;

/**
 * The login requests through ApiService, RetrofitManager and Constant against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    private RecordServer server;
    private ApiService api;

    @Before
    public void setUp() {
        server = TestServer.get();
        api = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
    }

    private static RequestBody json(Object bean) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(bean));
    }

    @Test
    public void agentLoginChecksThePassword() {
        AgentLoginRequestBean bean = new AgentLoginRequestBean();
        bean.setSaasId(Constant.SAASID);
        bean.setUsername("A0001");
        bean.setPassword("Aa123456");
        AgentLoginResponseBean ok = api.agentLogin(json(bean)).blockingFirst();
        assertEquals("SUCCESS", ok.getStatus());
        assertNotNull(ok.getData().getToken());
        assertEquals("A0001", ok.getData().getUserInfo().getAgentcode());
        assertEquals("13800000001", ok.getData().getUserInfo().getMobile());

        bean.setPassword("Aa1234567");
        AgentLoginResponseBean wrong = api.agentLogin(json(bean)).blockingFirst();
        assertEquals("FAIL", wrong.getStatus());
        assertEquals("密码错误", wrong.getMessage());
    }

    @Test
    public void loginWithTheIssuedVerifyCode() {
        SendVerifyCodeRequestBean send = new SendVerifyCodeRequestBean();
        send.setSaasId(Constant.SAASID);
        send.setPhoneNumber("13800000002");
        assertEquals("SUCCESS", api.sendVerifyCode(json(send)).blockingFirst().getStatus());
        String code = server.getVerifyCode("13800000002");

        LoginWithVerifyCodeRequestBean login = new LoginWithVerifyCodeRequestBean();
        login.setPhoneNumber("13800000002");
        login.setVerifyCode(code.equals("000000") ? "000001" : "000000");
        AgentLoginResponseBean wrong = api.loginWithVerifyCode(json(login)).blockingFirst();
        assertEquals("验证码错误", wrong.getMessage());

        login.setVerifyCode(code);
        AgentLoginResponseBean ok = api.loginWithVerifyCode(json(login)).blockingFirst();
        assertEquals("SUCCESS", ok.getStatus());
        assertEquals("A0002", ok.getData().getUserInfo().getAgentcode());
    }
}
