/*
 * Wraps the Tencent IM V2TIMManager singleton behind one shared instance. init starts the SDK and
 * passes every connection event to an OnImConnectListener. After that, login, group creation,
 * joining and dismissal run as asynchronous SDK calls, and their results go to a StatusListener, a
 * caller callback or a dialog. Teardown is chained: a successful dismissGroup calls logoutTim, a
 * successful logout calls unInitTim, and unInitTim shuts down the SDK and then BoardUtils.
 * Argument checks throw before any SDK call is made.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.listeners.OnImConnectListener;
import com.privalio.doublerecordingsystem.listeners.StatusListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Objects;

public class TimUtils {
    private static final String TAG = "TimUtils";

    /**
     * Holder idiom: the JVM initializes TimHolder, and with it sInstance, only on the first
     * getInstance call, and only once, so all callers share one instance without explicit locking.
     */
    private static class TimHolder {
        private static final TimUtils sInstance = new TimUtils();
    }

    public static TimUtils getInstance() {
        return TimHolder.sInstance;
    }

    /**
     * 初始化腾讯IM
     *
     * @param context           上下文
     * @param onImConnectListener IM状态监听回调
     */
    public void init(Context context, OnImConnectListener onImConnectListener) {
        // The listener is checked here because the SDK callbacks below capture it; without the
        // check, a null would surface later as a crash inside an SDK callback.
        Objects.requireNonNull(onImConnectListener, "onImConnectListener 不能为空");
        // The config only sets the SDK log level. Each SDK connection event is then forwarded
        // one-to-one, with the same arguments, to the caller's listener.
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        // Tencent IM SDKAppID
        V2TIMManager.getInstance().initSDK(context, 0, config, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                onImConnectListener.onConnecting();
            }

            @Override
            public void onConnectSuccess() {
                onImConnectListener.onConnectSuccess();
            }

            @Override
            public void onConnectFailed(int code, String error) {
                onImConnectListener.onConnectFailed(code, error);
            }

            @Override
            public void onKickedOffline() {
                onImConnectListener.onKickedOffline();
            }

            @Override
            public void onUserSigExpired() {
                onImConnectListener.onUserSigExpired();
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                onImConnectListener.onSelfInfoUpdated(info);
            }
        });
    }

    /**
     * 登录IM
     *
     * @param userId       用户id
     * @param userSign     签名
     * @param listener 状态监听
     */
    public void loginTim(String userId, String userSign, StatusListener listener) {
        Objects.requireNonNull(listener, "listener must not is null");
        // StrUtils.isEmpty rejects empty strings the same way as null, and both cases are reported
        // as NullPointerException rather than IllegalArgumentException.
        if (StrUtils.isEmpty(userId)) {
            throw new NullPointerException("userId must not is null or length == 0");
        }
        if (StrUtils.isEmpty(userSign)) {
            throw new NullPointerException("userSign must not is null or length == 0");
        }
        V2TIMManager.getInstance().login(userId, userSign, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The login callback carries no value, so success is reported as an empty string
                // to fit StatusListener.onSuccess.
                listener.onSuccess("");
            }

            @Override
            public void onError(int code, String desc) {
                listener.onFail(code, desc);
            }
        });
    }

    /**
     * Unlike dismissGroup below, this passes the caller's callback straight to the SDK and does
     * not start the logout chain.
     */
    public void dismiss(String groupId, V2TIMCallback v2TIMCallback) {
        V2TIMManager.getInstance().dismissGroup(groupId, v2TIMCallback);
    }

    /**
     * 查询IM 登录状态
     *
     * @return 状态
     */
    public int getLoginStatus() {
        // Returns the SDK's own login status code unchanged; V2TIMManager defines what each value
        // means.
        return V2TIMManager.getInstance().getLoginStatus();
    }

    /**
     * 登出IM
     */
    public void logoutTim(Context context) {

        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            /*
             * 退出成功
             */
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "登出成功");
                // The SDK is shut down only after logout succeeds; on failure it stays initialized
                // and the user sees a dialog instead.
                unInitTim();

            }

            /*
             * 退出失败
             */
            @Override
            public void onError(int code, String desc) {
                LogUtils.d(TAG, "登出IM失败，错误码：" + code + "，详细信息：" + desc);
                DialogUtils.showSingleDialog(context, "登出IM失败，错误码：" + code + "，详细信息：" + desc);
            }
        });
    }

    /**
     * 反初始化IM
     */
    public void unInitTim() {
        LogUtils.d(TAG, "反初始化IM");
        // The board helper is released right after the IM SDK, so this one call ends both.
        V2TIMManager.getInstance().unInitSDK();
        BoardUtils.getInstance().uninit();
    }

    /**
     * 创建群聊
     */
    public void createGroup(String groupId, StatusListener listener) {

        Objects.requireNonNull(listener, "StatusListener must not is null");
        if (StrUtils.isEmpty(groupId)) {
            throw new NullPointerException("groupId must not is null or length == 0");
        }
        // Creates a group of type "Meeting" that uses groupId as both its ID and its display name;
        // the SDK passes the resulting group ID to onSuccess.
        V2TIMManager.getInstance().createGroup("Meeting", groupId, groupId, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String s) {
                listener.onSuccess(s);
            }

            @Override
            public void onError(int code, String desc) {
                listener.onFail(code, desc);
            }
        });

    }

    /**
     * Starts the full teardown chain: success leads to logoutTim and then unInitTim, while failure
     * stops at a dialog and leaves the user logged in.
     */
    public void dismissGroup(Context context, String groupId) {
        V2TIMManager.getInstance().dismissGroup(groupId, new V2TIMCallback() {
            /*
             * 解散成功
             */
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "解散群组成功");
                logoutTim(context);
            }

            /*
             * 解散失败
             */
            @Override
            public void onError(int code, String desc) {
                DialogUtils.showSingleDialog(context, "解散群组失败，错误码：" + code + "，详细信息：" + desc);
            }
        });
    }

    public void joinGroup(String groupId, StatusListener statusListener) {
        if (StrUtils.isEmpty(groupId)) {
            throw new NullPointerException("groupId must not is null or length == 0");
        }
        Objects.requireNonNull(statusListener, "statusListener must not is null ");
        // The second argument is the join message sent with the request.
        V2TIMManager.getInstance().joinGroup(groupId, "临时通话", new V2TIMCallback() {
            /*
             * 加群成功
             */
            @Override
            public void onSuccess() {
                if (statusListener!=null){
                    statusListener.onSuccess("");
                }
            }

            /*
             * 加群失败
             */
            @Override
            public void onError(int code, String desc) {
                if (statusListener!=null){
                    statusListener.onFail(code, desc);
                }
            }
        });
    }
}
