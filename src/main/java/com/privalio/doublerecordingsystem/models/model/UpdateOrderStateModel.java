/*
 * Reports a recording-state change for an order. It copies the business number, order number and
 * update type into an UpdateOrderRecordStateRequestBean and serialises it with fastjson. It then
 * hands the string to RetrofitUtils.updateOrderRecordState, which delivers the server's answer to
 * the listener. No argument is checked or defaulted here, so whatever the caller passes is sent as
 * is.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.UpdateOrderRecordStateRequestBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;

/**
 * 更新双录状态
 */
public class UpdateOrderStateModel {

    /**
     * 更新双录状态
     *
     * @param bussNo     双录状态
     * @param orderSn    订单编号
     * @param updateType 此次更新具体含义
     */
    public static void updateOrderRecordState(String bussNo, String orderSn, String updateType, OnResultListener<UpdateOrderRecordStateResponseBean> onResultListener) {
        UpdateOrderRecordStateRequestBean updateOrderRecordStateRequestBean = new UpdateOrderRecordStateRequestBean();
        updateOrderRecordStateRequestBean.setBussNo(bussNo);
        updateOrderRecordStateRequestBean.setOrderSn(orderSn);
        updateOrderRecordStateRequestBean.setUpdateType(updateType);
        RetrofitUtils.updateOrderRecordState(JSON.toJSONString(updateOrderRecordStateRequestBean), onResultListener);
    }
}
