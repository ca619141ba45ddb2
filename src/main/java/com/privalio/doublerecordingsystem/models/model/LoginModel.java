/*
 * Sends one fixed login request through RetrofitUtils.login, and the result arrives through the
 * caller's listener.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.response.LoginResponseBean;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;

/**
 * 描述：登录数据模型类
 */

public class LoginModel {

    /**
     * 登录
     * @param onResultListener 请求结果回调监听器
     * */
    public static void login(OnResultListener<LoginResponseBean> onResultListener){
        // Every call sends this exact string, and nothing in it comes from arguments or stored
        // state. The outer JSON has three fields, "data", "OT" and "token", and "data" holds a
        // second JSON document as an escaped string. That inner document has jumpTermn, saasId and
        // operation, a user object, and a cont object containing risk, appnt, insured and talk
        // sections. Because of the double escaping, changing any field means editing the escaped
        // inner text, so the quotes must stay backslash-escaped or the inner document will no
        // longer parse.
        String json = "{\"data\":\"{\\\"jumpTermn\\\":\\\"kinescope\\\",\\\"saasId\\\":\\\"YOUR_SAAS_ID\\\",\\\"operation\\\":\\\"1\\\",\\\"user\\\":{\\\"agentCode\\\":\\\"000000000\\\",\\\"channel\\\":\\\"A13\\\",\\\"phoneNo\\\":\\\"13800000000\\\",\\\"name\\\":\\\"张三\\\",\\\"sex\\\":\\\"0\\\",\\\"brithday\\\":\\\"1970-01-01\\\",\\\"orgCode\\\":\\\"2010000\\\",\\\"orgCodeName\\\":\\\"江苏平台\\\",\\\"officeBranchNo\\\":\\\"\\\",\\\"townBranchNo\\\":\\\"\\\",\\\"townBranchNoName\\\":\\\"\\\",\\\"cityBranchNo\\\":\\\"\\\",\\\"cityBranchNoName\\\":\\\"\\\",\\\"provBranchNo\\\":\\\"\\\",\\\"provBranchNoName\\\":\\\"\\\",\\\"idNo\\\":\\\"000000197001010000\\\",\\\"sendScene\\\":\\\"kinescope\\\"},\\\"cont\\\":{\\\"orderSn\\\":\\\"0000000000000000\\\",\\\"busiNum\\\":\\\"000000000000000\\\",\\\"scanDate\\\":\\\"\\\",\\\"scanTime\\\":\\\"\\\",\\\"risk\\\":[{\\\"riskType\\\":\\\"108000A001\\\",\\\"riskName\\\":\\\"示例终身重大疾病保险\\\",\\\"mainRiskFlag\\\":\\\"1\\\"}],\\\"appnt\\\":{\\\"name\\\":\\\"李四\\\",\\\"sex\\\":\\\"\\\",\\\"birthday\\\":\\\"\\\",\\\"idType\\\":\\\"\\\",\\\"idTypeName\\\":\\\"\\\",\\\"idNo\\\":\\\"000000199001010000\\\",\\\"address\\\":\\\"\\\"},\\\"insured\\\":{\\\"InsuredRelationship\\\":\\\"01\\\",\\\"InsuredRelationshipName\\\":\\\"\\\",\\\"name\\\":\\\"李四\\\",\\\"sex\\\":\\\"\\\",\\\"birthday\\\":\\\"\\\",\\\"idType\\\":\\\"\\\",\\\"idTypeName\\\":\\\"\\\",\\\"idNo\\\":\\\"000000199001010000\\\",\\\"address\\\":\\\"\\\"},\\\"talk\\\":{\\\"appntName\\\":\\\"李四\\\",\\\"comName\\\":\\\"示例经纪有限公司\\\",\\\"userName\\\":\\\"张三\\\",\\\"risk\\\":[{\\\"riskCode\\\":\\\"108000A001\\\",\\\"riskName\\\":\\\"示例终身重大疾病保险\\\",\\\"wholesale\\\":{\\\"prem\\\":\\\"21265\\\",\\\"insuYear\\\":\\\"105\\\",\\\"payIntv\\\":\\\"0\\\",\\\"insuYearFlag\\\":\\\"A\\\"}}],\\\"insuredName\\\":\\\"李四\\\"}}}\",\"OT\":\"CL\",\"token\":\"YOUR_TOKEN\"}";
        RetrofitUtils.login(json, onResultListener);
    }
}
