/*
 * Builds a query-documents request and posts it as a fastjson string through
 * RetrofitUtils.queryDocuments, which answers through the given listener. Both methods set the
 * same fixed fields (SaaS id from Constant, platform type "1", request flag "2") plus the caller's
 * order number and record type. They differ only in how resyncDocFlag is handled: queryDocuments
 * filters it by the business number, while queryDocumentsAgain passes it through unchanged.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.QueryDocumentsRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;

/**
 * 查询双录
 */
public class QueryDocumentsModel {

    /**
     * 查询双录查询的是对应的投保单
     *
     * @param resyncDocFlag 是否重新生成双录
     * @param recordType    投保单类型
     * @param orderSn       订单编号
     */
    public static void queryDocuments(String resyncDocFlag, int bussNoInt, String recordType, String orderSn, OnResultListener<QueryDocumentsResponseBean> onResultListener) {
        QueryDocumentsRequestBean queryDocumentsRequestBean = new QueryDocumentsRequestBean();
        queryDocumentsRequestBean.setOrderSn(orderSn);
        queryDocumentsRequestBean.setSaasId(Constant.SAASID);
        queryDocumentsRequestBean.setPlatformType("1");
        queryDocumentsRequestBean.setRecordType(recordType);
        queryDocumentsRequestBean.setRequestFlag("2");
        // The flag is set only for a matching pair: with bussNoInt 0 only "2" is kept, and with
        // any other bussNoInt only "1" is kept. For example, bussNoInt 3 with flag "2" leaves the
        // bean's flag unset.
        if (bussNoInt == 0) {
            if ("2".equals(resyncDocFlag)) {
                queryDocumentsRequestBean.setResyncDocFlag(resyncDocFlag);
            }
        } else {
            if ("1".equals(resyncDocFlag)) {
                queryDocumentsRequestBean.setResyncDocFlag(resyncDocFlag);
            }
        }
        RetrofitUtils.queryDocuments(JSON.toJSONString(queryDocumentsRequestBean), onResultListener);
    }

    /**
     * 查询双录查询的是对应的投保单
     *
     * @param resyncDocFlag 是否重新生成双录
     * @param recordType    投保单类型
     * @param orderSn       订单编号
     */
    public static void queryDocumentsAgain(String resyncDocFlag, String recordType, String orderSn, OnResultListener<QueryDocumentsResponseBean> onResultListener) {
        QueryDocumentsRequestBean queryDocumentsRequestBean = new QueryDocumentsRequestBean();
        queryDocumentsRequestBean.setOrderSn(orderSn);
        queryDocumentsRequestBean.setSaasId(Constant.SAASID);
        queryDocumentsRequestBean.setPlatformType("1");
        queryDocumentsRequestBean.setRecordType(recordType);
        queryDocumentsRequestBean.setRequestFlag("2");
        // Unlike queryDocuments, the flag is copied as given, with no check against any business
        // number.
        queryDocumentsRequestBean.setResyncDocFlag(resyncDocFlag);
        RetrofitUtils.queryDocuments(JSON.toJSONString(queryDocumentsRequestBean), onResultListener);
    }
}
