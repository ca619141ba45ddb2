/*
 * Stores login tokens through SPUtils and reads them back. saveToken writes the access token,
 * refresh token, lifetime and the current time as the login time. isTokenExpired measures the time
 * elapsed since that save. refreshToken sends the stored refresh token as JSON through
 * RetrofitUtils, and the result arrives on the caller's listener.
 */
package com.privalio.doublerecordingsystem.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.TokenRequestBean;
import com.privalio.doublerecordingsystem.models.response.LoginResponseBean;
import com.privalio.doublerecordingsystem.models.response.TokenResponseBean;

public class TokenUtils {
    public static final String TAG = "TokenUtils";

    /**
     * 磁盘缓存token
     * "token"
     * "refresh_token"
     * “time_limit”
     * @param bean 包含token和刷新token以及有效时间，单位秒
     */
    public static void saveToken(LoginResponseBean.DataBean.TokenBean bean) {

        // All four values are written under fixed keys, so a new save replaces the previous login
        // entirely.
        SPUtils.putString(RecordApplication.getContext(), "token", bean.getAccess_token());
        SPUtils.putString(RecordApplication.getContext(), "refresh_token", bean.getRefresh_token());
        SPUtils.putInt(RecordApplication.getContext(), "time_limit",bean.getExpires_in());
        // The login time is the device clock at save time, in milliseconds; later expiry checks
        // measure against it.
        long loginTime = System.currentTimeMillis();

        SPUtils.putLong(RecordApplication.getContext(), "login_time",loginTime);

    }

    /**
     * 判断token是否过期
     *
     * @return token是否过期，true是过期，false是没过期
     */
    public static boolean isTokenExpired() {
        String token = SPUtils.getString(RecordApplication.getContext(), "token");
        long loginTime = SPUtils.getLong(RecordApplication.getContext(), "login_time", 0);
        int timeLimit = SPUtils.getInt(RecordApplication.getContext(), "time_limit", 7200);
        LogUtils.d(TAG,"loginTime----->"+loginTime);
        LogUtils.d(TAG,"timeLimit----->"+timeLimit);
        LogUtils.d(TAG,"token----->"+!TextUtils.isEmpty(token));
        // With no saved token and no login time, the method reports "not expired". Otherwise, the
        // elapsed whole seconds are compared with a fixed 7200. A save made 7,200,000 ms ago gives
        // 7200 and counts as expired; 7199 does not, and neither does a negative value if the
        // clock moved back.
        if (TextUtils.isEmpty(token) && loginTime == 0) {
            return false;
        }else{
            long timeToken = (System.currentTimeMillis()-loginTime)/1000;
            boolean isExpired =  timeToken < 7200 ? false:true;
            return isExpired;
        }

    }
    public static void refreshToken(OnResultListener<TokenResponseBean> listener){
        TokenRequestBean requestBean = new TokenRequestBean();
        // Only whether the refresh token is non-empty is logged, never its value.
        String refresh_token = SPUtils.getString(RecordApplication.getContext(), "refresh_token");
        LogUtils.d(TAG,"refreshToken----->"+!TextUtils.isEmpty(refresh_token));
        requestBean.setRefreshToken(refresh_token);
        RetrofitUtils.refreshToken(JSON.toJSONString(requestBean),listener);
    }
}
