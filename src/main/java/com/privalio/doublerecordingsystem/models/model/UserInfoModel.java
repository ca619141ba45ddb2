/*
 * Loads the current user's info, first refreshing the access token when TokenUtils reports it
 * expired. On that path, the refreshed access token, refresh token and expiry are copied into a
 * login TokenBean and saved through TokenUtils. Only after the save does RetrofitUtils.getUserInfo
 * run. With a valid token the request goes out at once. A failed refresh never reaches
 * getUserInfo; instead it closes the shared progress dialog, shows the error as a toast and passes
 * it to the caller's listener.
 */
package com.privalio.doublerecordingsystem.models.model;

import android.content.Context;

import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.response.LoginResponseBean;
import com.privalio.doublerecordingsystem.models.response.TokenResponseBean;
import com.privalio.doublerecordingsystem.models.response.UserInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.TokenUtils;

public class UserInfoModel {
    public static final String TAG = "UserInfoModel";

    /**
     * 获取用户信息
     */
    public static void getUserInfo(final Context context, final OnResultListener<UserInfoResponseBean> onResultListener) {
        boolean isExpired = TokenUtils.isTokenExpired();

        LogUtils.d(TAG, "isExpired----->" + isExpired);
        if (isExpired) {
            TokenUtils.refreshToken(new OnResultListener<TokenResponseBean>() {
                // Subscription and completion of the refresh need no handling; the caller's
                // listener receives neither event on this path.
                @Override
                public void onSubscribe() {

                }

                @Override
                public void onSuccess(TokenResponseBean tokenResponseBean) {
                    LogUtils.d(TAG, "请求接口成功");

                    // The refresh response type differs from what TokenUtils.saveToken accepts, so
                    // its three values are copied field by field into a LoginResponseBean token
                    // bean.
                    LoginResponseBean.DataBean.TokenBean tokenBean = new LoginResponseBean.DataBean.TokenBean();
                    tokenBean.setAccess_token(tokenResponseBean.getData().getAccess_token());
                    tokenBean.setRefresh_token(tokenResponseBean.getData().getRefresh_token());
                    tokenBean.setExpires_in(tokenResponseBean.getData().getExpires_in());

                    TokenUtils.saveToken(tokenBean);

                    RetrofitUtils.getUserInfo(onResultListener);
                }

                @Override
                public void onFail(String error) {
                    // When the refresh fails, the progress dialog is dismissed, the error is shown
                    // as a toast and then passed on to the caller's listener.
                    LogUtils.d(TAG, "请求接口失败----->" + error);
                    ProgressDialogUtils.getInstance().dismiss();
                    ToastUtils.show(context, error);
                    onResultListener.onFail(error);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // The token is still valid, so the request is made directly with the caller's
            // listener.
            RetrofitUtils.getUserInfo(onResultListener);
        }
    }
}
