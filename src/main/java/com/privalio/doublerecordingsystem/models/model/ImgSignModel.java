/*
 * Requests signed information from the server in two ways: for an image by its file name, or for a
 * COS path together with an order number. The image request is built by a helper that adds the
 * current account, read from shared preferences under "currentAccount", as the agent code. The
 * path request is built directly as a fastjson JSONObject. Both are sent through RetrofitUtils,
 * and the result arrives through the caller's listener.
 */
package com.privalio.doublerecordingsystem.models.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.ImgSignRequestBean;
import com.privalio.doublerecordingsystem.models.response.ImgSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.JsonUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;

/**
 * 描述：根据图片名获取图片网络地址
 */

public class ImgSignModel {

    public static final String TAG = "ImgSignModel";

    /**
     * 获取签名信息
     * @param filename 图片名称
     * @param onResultListener 请求结果回调监听器
     * */
    public static void getImgSignInfo(Context context, String filename, OnResultListener<ImgSignResponseBean> onResultListener){
        // The request body is built only from filename and stored preferences. The context
        // argument plays no part in it.
        String json = getSignRequestJson(filename);
        LogUtils.d(TAG, "json---->" + json);
        RetrofitUtils.getImgSignInfo(json, onResultListener);
    }

    /**
     * Neither value is checked before it is put into the JSON object and sent.
     */
    public static void getSignInfo(String cosPath,String orderSn,OnResultListener<SignInfoResponseBean> onResultListener){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cosPath",cosPath);
        jsonObject.put("orderSn",orderSn);
        String json = JSONObject.toJSONString(jsonObject);
        RetrofitUtils.getSignInfo(json,onResultListener);
    }

    private static String getSignRequestJson(String filename) {
        ImgSignRequestBean requestBean = new ImgSignRequestBean();
        requestBean.setFilename(filename);
        // Uses the application context, not a caller's context, to read the account saved under
        // "currentAccount".
        requestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        return JsonUtils.objectToJson(requestBean);
    }
}
