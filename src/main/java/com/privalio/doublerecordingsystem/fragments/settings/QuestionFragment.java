/*
 * Supplies the page address for the inherited WebView screen: Constant.WEB_URL plus the help path,
 * with account, user id and Constant.PLATFORM_CODE as query parameters, and a key parameter only
 * when StrUtils.isEmpty reports the key as non-empty.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.utils.StrUtils;

/**
 * 帮助中心：与视频指引相同的X5 WebView页面，加载帮助中心地址，有key时带上key
 */
public class QuestionFragment extends VideoGuideFragment {

    @Override
    protected String buildUrl(String key, String currentAccount, String userId) {
        String url = Constant.WEB_URL + "fhronsapp/loginQyWx/help?agentCode=" + currentAccount + "&userId=" + userId
                + "&platformCode=" + Constant.PLATFORM_CODE + "&from=doubleRecord&doubleRecordPlatformCode=18&showOnline=3";
        if (!StrUtils.isEmpty(key)) {
            url += "&key=" + key;
        }
        return url;
    }
}
