/*
 * Asks the server for COS upload signature information for one file, but only after checking the
 * required fields. It first checks the caller's listener, then the four required strings in a
 * fixed order, and reports the first one that fails through onFail without making a request. If
 * all four pass, a private helper builds the request JSON, which is logged and sent through
 * RetrofitUtils.getCosSignInfo.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.CosSignRequestBean;
import com.privalio.doublerecordingsystem.models.response.CosSignResponseBean;
import com.privalio.doublerecordingsystem.utils.JsonUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;

import java.util.Objects;

/**
 * 描述：Cos签名信息数据模型
 */

public class CosSignModel {

    public static final String TAG = "CosSignModel";

    /**
     * 获取签名信息
     * @param busiNum 保单号
     * @param fileName 文件名
     * @param orderSn 订单号
     * @param supplierCode 保险公司编码
     * @param onResultListener 请求结果回调监听器
     * */
    public static void getCosSignInfo(String busiNum, String fileName, String orderSn, String supplierCode, String uploadTimes, OnResultListener<CosSignResponseBean> onResultListener){
        // A null listener throws a NullPointerException with this message, because every path
        // below reports through it.
        Objects.requireNonNull(onResultListener,"onResultListener must not is null");
        // Checks run in argument order and stop at the first failure. For example, if busiNum is
        // "x" and fileName is empty, the caller gets only the file-name message. uploadTimes is
        // never checked and may be empty.
        if (StrUtils.isEmpty(busiNum)){
            onResultListener.onFail("上传失败，订单号不能为空");
            return;
        }
        if (StrUtils.isEmpty(fileName)){
            onResultListener.onFail("上传失败，文件名不能为空");
            return;
        }
        if (StrUtils.isEmpty(orderSn)){
            onResultListener.onFail("上传失败，订单号不能为空");
            return;
        }
        if (StrUtils.isEmpty(supplierCode)){
            onResultListener.onFail("上传失败，保险公司编码不能为空");
            return;
        }
        String json = getSignRequestJson(busiNum, fileName, orderSn, supplierCode,uploadTimes);
        LogUtils.d(TAG, "json---->" + json);
        RetrofitUtils.getCosSignInfo(json, onResultListener);
    }

    /**
     * Serializes with JsonUtils, not fastjson's JSON as the login models do, and copies all five
     * values including uploadTimes.
     */
    private static String getSignRequestJson(String busiNum, String fileName, String orderSn, String supplierCode, String uploadTimes) {
        CosSignRequestBean requestBean = new CosSignRequestBean();
        requestBean.setBusiNum(busiNum);
        requestBean.setFileName(fileName);
        requestBean.setOrderSn(orderSn);
        requestBean.setSupplierCode(supplierCode);
        requestBean.setUploadTimes(uploadTimes);
        return JsonUtils.objectToJson(requestBean);
    }
}
