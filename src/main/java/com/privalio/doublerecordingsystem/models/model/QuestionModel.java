/*
 * Fetches the question list by handing the listener straight to RetrofitUtils.getQuestionList; no
 * request body is built, and the result reaches the caller only through that listener.
 */
package com.privalio.doublerecordingsystem.models.model;

import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.response.QuestionResponseBean;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;

public class QuestionModel {
    /**
     * 获取问题列表
     */
    public static void getQuestionList(OnResultListener<QuestionResponseBean> onResultListener) {
        RetrofitUtils.getQuestionList(onResultListener);
    }
}
