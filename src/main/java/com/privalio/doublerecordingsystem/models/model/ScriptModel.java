/*
 * Requests the speech script for a recording. It reads the app version code and the OS version
 * string from InfoUtils and logs both. It then fills a ScriptRequestBean with those values and the
 * caller's record type, order number and optional business number. Finally it posts the bean as
 * fastjson through RetrofitUtils.getScriptInfo, whose result arrives on the listener.
 */
package com.privalio.doublerecordingsystem.models.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.ScriptRequestBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;

public class ScriptModel {

    /**
     * 获取话术脚本
     *
     * @param recordType 双录类型
     * @param bussNo     双录状态
     */
    public static void getScriptInfo(Context context, String recordType, String bussNo, String orderSn, OnResultListener<ScriptResponseBean> onResultListener) {
        String osInfo = InfoUtils.getOSInfo();
        LogUtils.d("TAG", "----->" + osInfo);
        int versionCode = InfoUtils.getVersionCode(context);
        LogUtils.d("TAG", "----->" + versionCode);
        ScriptRequestBean scriptRequestBean = new ScriptRequestBean();
        scriptRequestBean.setAppVersion(versionCode);
        // When StrUtils.isEmpty reports bussNo as empty, the field is never set on the request
        // bean.
        if (!StrUtils.isEmpty(bussNo)) {

            scriptRequestBean.setBussNo(bussNo);
        }
        scriptRequestBean.setOrderSn(orderSn);
        // The OS name is always the fixed text "android"; the device detail goes into osVersion on
        // the next line.
        scriptRequestBean.setOsInfo("android");
        scriptRequestBean.setOsVersion(osInfo);
        scriptRequestBean.setRecordType(recordType);
        RetrofitUtils.getScriptInfo(JSON.toJSONString(scriptRequestBean), onResultListener);
    }
}
