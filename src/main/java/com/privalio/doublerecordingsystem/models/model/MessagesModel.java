/*
 * Builds one page request for the message list and sends its fastjson serialization through
 * RetrofitUtils.getMessages. The recipient is the account saved under "currentAccount", and the
 * SaaS id, platform code and page size come from constants.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.MessagesRequestBean;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;

public class MessagesModel {

    public static void requestMessages(int offset, String lastScrollId, int flag,
                                       OnResultListener<MessagesResponseBean> onResultListener){
        MessagesRequestBean requestBean = new MessagesRequestBean();
        MessagesRequestBean.ParamsBean paramsBean = new MessagesRequestBean.ParamsBean();
        paramsBean.setMessageTo(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        paramsBean.setSaasId(Constant.SAASID);
        paramsBean.setPlatformCode(Constant.PLATFORM_CODE);
        // The caller chooses offset, while the page size is always Constant.LIMIT_PAGE.
        paramsBean.setOffset(offset);
        paramsBean.setLimit(Constant.LIMIT_PAGE);
        // An empty or null lastScrollId leaves the scroll id unset, as on a first page request. A
        // non-empty one is passed through to continue from that point.
        if (!StrUtils.isEmpty(lastScrollId)){
            paramsBean.setScrollId(lastScrollId);
        }
        // The receive client is fixed at 1, and the caller's flag is sent as messageFrom.
        paramsBean.setMessageReciveClient(1);
        paramsBean.setMessageFrom(flag);
        requestBean.setParams(paramsBean);
        String json = JSON.toJSONString(requestBean);
        RetrofitUtils.getMessages(json, onResultListener);
    }
}
