package com.privalio.doublerecordingsystem.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.model.AgentLoginModel;
import com.privalio.doublerecordingsystem.models.model.AgentLoginWithVerifyCodeModel;
import com.privalio.doublerecordingsystem.models.request.SendVerifyCodeRequestBean;
import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;
import com.privalio.doublerecordingsystem.models.response.SendVerifyCodeResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.RecordServer;

/**
 * The login wrappers of RetrofitUtils (through the app's login models) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsLoginTest {

    private RecordServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    /** What a wrapper hands to its listener; replies arrive on the main looper. */
    private static class Result<T> implements OnResultListener<T> {
        T success;
        String fail;
        boolean done;

        @Override public void onSubscribe() { }
        @Override public void onSuccess(T result) { success = result; done = true; }
        @Override public void onComplete() { }
        @Override public void onFail(String errorMsg) { fail = errorMsg; done = true; }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void agentLoginChecksThePassword() throws InterruptedException {
        Result<AgentLoginResponseBean> ok = new Result<>();
        AgentLoginModel.agentLogin("A0001", "Aa123456", ok);
        AgentLoginResponseBean bean = ok.await().success;
        assertNotNull(bean.getData().getToken());
        assertEquals("A0001", bean.getData().getUserInfo().getAgentcode());
        assertEquals("张三", bean.getData().getUserInfo().getName());

        Result<AgentLoginResponseBean> wrong = new Result<>();
        AgentLoginModel.agentLogin("A0001", "Aa1234567", wrong);
        assertNull(wrong.await().success);
        assertEquals("密码错误", wrong.fail);
    }

    @Test
    public void loginWithTheIssuedVerifyCode() throws InterruptedException {
        SendVerifyCodeRequestBean send = new SendVerifyCodeRequestBean();
        send.setSaasId(Constant.SAASID);
        send.setPhoneNumber("13800000002");
        Result<SendVerifyCodeResponseBean> sent = new Result<>();
        RetrofitUtils.sendVerifyCode(JSON.toJSONString(send), sent);
        assertNotNull(sent.await().success);
        String code = server.getVerifyCode("13800000002");

        Result<AgentLoginResponseBean> wrong = new Result<>();
        AgentLoginWithVerifyCodeModel.agentLoginWithVerifyCode("13800000002", code.equals("000000") ? "000001" : "000000", wrong);
        assertEquals("验证码登录失败，验证码错误", wrong.await().fail);

        Result<AgentLoginResponseBean> ok = new Result<>();
        AgentLoginWithVerifyCodeModel.agentLoginWithVerifyCode("13800000002", code, ok);
        assertEquals("A0002", ok.await().success.getData().getUserInfo().getAgentcode());
    }
}
