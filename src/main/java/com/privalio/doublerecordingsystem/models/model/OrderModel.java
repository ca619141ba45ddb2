/*
 * Passes a caller-built JSON body for the recorded-order list straight to
 * RetrofitUtils.getOrderList, with no checks or changes.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.response.OrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;

/**
 * 描述：订单列表数据模型类
 */

public class OrderModel {


    /**
     * 获取订单列表(录制订单列表)
     *
     * @param json             请求体参数
     * @param onResultListener 请求结果回调监听器
     */
    public static void getOrderList(String json, OnResultListener<OrderListResponseBean> onResultListener) {
        // The caller supplies the whole request body, and the result arrives through the listener.
        RetrofitUtils.getOrderList(json, onResultListener);
    }
}
