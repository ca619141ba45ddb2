/*
 * Wraps the V2TIMManager instant-messaging SDK in one shared instance that connects, logs in, gets
 * the user into a single group, and sends and receives group text. initTIM stores the user ID,
 * sig, group ID and context, registers this object as the SDK listener, and initializes the SDK.
 * The connect-success callback then starts a chain: doRealLoginTIM logs in, getJoinedGroupList
 * checks membership, and createTIMGroup or joinTIMGroup runs when needed. Each path that ends in
 * the group sets isCreateGroupSuccess and notifies OnCreateGroupListener. Most failures show a
 * dialog whose confirm button reruns the step that failed. dismissGroup tears things down in
 * order: listeners are removed, then logout runs, then the SDK is uninitialized.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.listeners.OnCreateGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

/**
 * Extends V2TIMSDKListener so that, once addIMSDKListener registers it, this same instance
 * receives the connection, kick-off, sig-expiry and profile callbacks overridden below.
 */
public class IMUtils extends V2TIMSDKListener {
    public static final String TAG = "IMUtils";

    //腾讯云IM的SDKAppID
    private static final int SDKAppID = 0;

    /**
     * Set only by initTIM, except that doUserSigExpiredLogin replaces mUserSig; every retry path
     * reads these fields instead of asking the caller again.
     */
    private String mUserID;
    private String mUserSig;
    private String mGroupID;
    /**
     * Used for every dialog and toast; setContext or a later initTIM replaces it, so dialogs open
     * on whichever context was stored last.
     */
    private Context mContext;
    /**
     * 群是否创建成功了
     */
    private boolean isCreateGroupSuccess = false;
    private OnMessageReceiveListener mOnMessageReceiveListener;//消息接收监听对象
    /**
     * Null until setIMListeners runs; keeping the instance lets dismissGroup remove exactly the
     * listener that was added.
     */
    private V2TIMSimpleMsgListener mV2TIMSimpleMsgListener;
    private V2TIMGroupListener mV2TIMGroupListener;
    /**
     * Only success is reported through this listener; create and join failures go to retry dialogs
     * instead.
     */
    private OnCreateGroupListener mOnCreateGroupListener;

    /**
     * Uses the holder-class idiom, so the single instance is built lazily and thread-safely when
     * getInstance is first called.
     */
    public static IMUtils getInstance() {
        return IMHolder.instance;
    }

    private static class IMHolder {
        public static final IMUtils instance = new IMUtils();

    }

    //设置上下文
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    //设置消息接收的监听对象
    public void setOnReceiveMessageListener(OnMessageReceiveListener listener) {
        this.mOnMessageReceiveListener = listener;
    }

    //设置创建群组的监听对象
    public void setOnCreateGroupListener(OnCreateGroupListener listener) {
        this.mOnCreateGroupListener = listener;
    }

    //初始化IM
    public void initTIM(Context context, String userID, String userSig, String groupID) {
        // The fields must be set before initSDK because the connect-success callback goes straight
        // into doRealLoginTIM, which reads mUserID and mUserSig.
        this.mContext = context;
        this.mUserID = userID;
        this.mUserSig = userSig;
        this.mGroupID = groupID;
        //IM配置
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        // The listener is added before initSDK below, so the connecting and connected callbacks
        // caused by initialization reach this instance.
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);
        //添加IMSDK监听
        addIMSDKListener();
        //初始化IM
        V2TIMManager.getInstance().initSDK(mContext, SDKAppID, config);
    }

    //设置监听
    public void setIMListeners() {
        //添加接收消息监听
        addReceiveMessageListener();
    }

    //TODO NetworkListener
    @Override
    public void onConnecting() {
        //初始化组件正在连接腾讯云服务器
        LogUtils.d(TAG, "正在连接腾讯云服务器");
    }

    /**
     * A successful connection is the only trigger shown for the first login, which leads on to the
     * group lookup.
     */
    @Override
    public void onConnectSuccess() {
        //初始化组件成功连接到腾讯云服务器
        LogUtils.d(TAG, "已经成功连接到腾讯云服务器");
        //登录IM
        doRealLoginTIM();
    }

    /**
     * Confirming the dialog calls initTIM again with the stored values, which repeats both
     * addIMSDKListener and initSDK.
     */
    @Override
    public void onConnectFailed(int i, String s) {
        //初始化组件连接腾讯云服务器失败
        LogUtils.d(TAG, "连接腾讯云服务器失败");
        DialogUtils.showSingleDialog(mContext, "当前网络连接不可用，请检查网络后点击【确认】重新连接", new OnSingleDialogListener() {
            @Override
            public void onSingleClick() {
                DialogUtils.dismiss();
                //重新初始化IM
                initTIM(mContext,mUserID,mUserSig,mGroupID);
            }
        });
    }

    /**
     * Re-login goes through doReLoginTIM, which toasts on success and does not look up or join the
     * group again.
     */
    @Override
    public void onKickedOffline() {
        //当前用户被踢下线
        LogUtils.d(TAG, "当前用户被踢下线");
        showKickedOfflineDialog();
    }

    private void showKickedOfflineDialog() {
        DialogUtils.showSingleDialog(mContext, "您已经在其他端登录了当前帐号，是否重新登录？", new OnSingleDialogListener() {
            @Override
            public void onSingleClick() {
                //重新登录
                doReLoginTIM();
            }
        });
    }

    //重新登录IM
    private void doReLoginTIM() {
        // Both credential checks return early with a toast, so login never reaches the SDK without
        // an ID and a sig.
        if (StrUtils.isEmpty(mUserID)) {
            ToastUtils.show(mContext, "userID不能为空");
            return;
        }
        if (StrUtils.isEmpty(mUserSig)) {
            ToastUtils.show(mContext, "userSig不能为空");
            return;
        }
        // Skips login when the status is already logged in or logging in, so a second login is not
        // started on top of the first.
        int timLoginStatus = getTIMLoginStatus();
        if (timLoginStatus == V2TIMManager.V2TIM_STATUS_LOGINED || timLoginStatus == V2TIMManager.V2TIM_STATUS_LOGINING) {
            ToastUtils.show(mContext, "IM已登录或正在登录中");
        } else {
            loginTIM(mUserID, mUserSig, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(mContext, "登录成功");
                }

                @Override
                public void onError(int code, String desc) {
                    String errorMsg = "登录失败，错误码：" + code + "，错误描述：" + desc;
                    // Codes 6206 and 70001 go to the sig-expired dialog, which builds a new sig;
                    // any other code offers a retry of this same method, once per failure, with no
                    // limit.
                    if (code == 6206 || code == 70001) {
                        //登录票据过期
                        showUserSigExpired();
                    } else {
                        DialogUtils.showSingleDialog(mContext, errorMsg, new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                doReLoginTIM();
                            }
                        });
                    }
                }
            });
        }
    }

    //真正登录IM
    private void doRealLoginTIM() {
        // Uses the same checks as doReLoginTIM; the only differences are the success path, which
        // moves on to getJoinedGroupList, and the method that the retry dialog calls.
        if (StrUtils.isEmpty(mUserID)) {
            ToastUtils.show(mContext, "userID不能为空");
            return;
        }
        if (StrUtils.isEmpty(mUserSig)) {
            ToastUtils.show(mContext, "userSig不能为空");
            return;
        }
        int timLoginStatus = getTIMLoginStatus();
        if (timLoginStatus == V2TIMManager.V2TIM_STATUS_LOGINED || timLoginStatus == V2TIMManager.V2TIM_STATUS_LOGINING) {
            ToastUtils.show(mContext, "IM已登录或正在登录中");
        } else {
            loginTIM(mUserID, mUserSig, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    //获取加入的群组列表
                    getJoinedGroupList();
                }

                @Override
                public void onError(int code, String desc) {
                    String errorMsg = "登录失败，错误码：" + code + "，错误描述：" + desc;
                    if (code == 6206 || code == 70001) {
                        //登录票据过期
                        showUserSigExpired();
                    } else {
                        DialogUtils.showSingleDialog(mContext, errorMsg, new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                doRealLoginTIM();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * This SDK callback and the 6206/70001 login errors both end in the same dialog.
     */
    @Override
    public void onUserSigExpired() {
        //登录票据已经过期
        LogUtils.d(TAG,"登录票据已经过期");
        showUserSigExpired();
    }

    //显示用户登录票据过期
    private void showUserSigExpired() {
        // Confirm starts a login with a newly generated sig; cancel does nothing and leaves all
        // state as it was.
        DialogUtils.showCommonDialog(mContext, "登录票据已经过期", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                //票据过期重新登录
                doUserSigExpiredLogin();
            }

            @Override
            public void onDialogCancel() {

            }
        });
    }

    //用户票据过期重新登录
    private void doUserSigExpiredLogin() {
        // Only the user ID is required here, because the sig is rebuilt locally from it instead of
        // taken from mUserSig.
        if (StrUtils.isEmpty(mUserID)) {
            ToastUtils.show(mContext, "userID不能为空");
            return;
        }

        // The new sig is checked for emptiness and then stored in mUserSig, so later re-login
        // attempts also use it.
        String userSig = GenerateTestUserSig.genTestUserSig(mUserID);
        if (StrUtils.isEmpty(userSig)) {
            ToastUtils.show(mContext, "userSig不能为空");
            return;
        }
        //重新赋值userSig
        mUserSig = userSig;
        int timLoginStatus = getTIMLoginStatus();
        if (timLoginStatus == V2TIMManager.V2TIM_STATUS_LOGINED || timLoginStatus == V2TIMManager.V2TIM_STATUS_LOGINING) {
            ToastUtils.show(mContext, "IM已登录或正在登录中");
        } else {
            loginTIM(mUserID, userSig, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(mContext, "登录成功");
                }

                @Override
                public void onError(int code, String desc) {
                    String errorMsg = "登录失败，错误码：" + code + "，错误描述：" + desc;
                    // If even the regenerated sig is rejected with an expiry code, control loops
                    // back to the expired-sig dialog.
                    if (code == 6206 || code == 70001) {
                        //登录票据过期
                        showUserSigExpired();
                    } else {
                        DialogUtils.showSingleDialog(mContext, errorMsg, new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                doUserSigExpiredLogin();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onSelfInfoUpdated(V2TIMUserFullInfo v2TIMUserFullInfo) {
        LogUtils.d(TAG, "当前用户的资料发生了更新");
    }

    @Override
    public void onUserStatusChanged(List<V2TIMUserStatus> list) {
        LogUtils.d(TAG, "用户状态发生变化");
    }
    //TODO 登录登出
    //登录IM
    public void loginTIM(String userID, String userSig, V2TIMCallback callback) {
        // Passes straight to the SDK with no status or empty-credential check; the internal
        // callers run those checks before calling it.
        V2TIMManager.getInstance().login(userID, userSig, callback);
    }

    //得到IM的登录状态
    public int getTIMLoginStatus() {
        // The callers compare this value with V2TIMManager.V2TIM_STATUS_LOGINED and
        // V2TIM_STATUS_LOGINING.
        return V2TIMManager.getInstance().getLoginStatus();
    }

    //得到IM的登录用户的userID
    public String getTIMLoginUserID() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    //登出IM
    public void logoutTIM() {
        // unInitTIM runs only after a successful logout; on an error the SDK stays initialized and
        // only a toast is shown.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "登出成功");
                //释放内存
                unInitTIM();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show(mContext, "登出失败--- code:" + code + ", desc:" + desc);
            }
        });
    }

    //TODO 反初始化IM
    public void unInitTIM() {
        //反初始化IMSDK
        LogUtils.d(TAG, "反初始化IM");
        // After this call, initTIM must run again before login or group calls can work.
        V2TIMManager.getInstance().unInitSDK();
    }

    //TODO IMSDKListener
    //添加IMSDK监听
    public void addIMSDKListener() {
        // Registers this singleton, so the overridden callbacks in this class are the ones the SDK
        // calls.
        V2TIMManager.getInstance().addIMSDKListener(this);
    }

    //移除IMSDK监听
    public void removeIMSDKListener() {
        V2TIMManager.getInstance().removeIMSDKListener(this);
    }

    //TODO GroupListener
    //移除群变化监听
    public void removeTIMGroupListener(V2TIMGroupListener v2TIMGroupListener) {
        V2TIMManager.getInstance().removeGroupListener(v2TIMGroupListener);
    }

    //TODO 群创建 群销毁 群加入
    //创建群组
    public void createTIMGroup() {
        String groupId = mGroupID;
        // Group type is Meeting, and the stored group ID is passed as both the group ID and the
        // group name.
        V2TIMManager.getInstance().createGroup("Meeting", mGroupID, groupId, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
                LogUtils.d(TAG, "创建群组成功--->" + groupID);
                isCreateGroupSuccess = true;
                //通知监听群组创建成功
                if (mOnCreateGroupListener != null) {
                    mOnCreateGroupListener.onCreateGroupSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.d(TAG, "创建群组失败,错误码：" + code + "," + desc);
                // The codes handled here count as success, so the flag and the listener end up the
                // same as after a fresh create, and the method returns before the other branches.
                if (code == 10025 || code == 10013) {
                    //群组已经存在了
                    isCreateGroupSuccess = true;
                    //通知监听群组创建成功
                    if (mOnCreateGroupListener != null) {
                        mOnCreateGroupListener.onCreateGroupSuccess();
                    }
                    return;
                }
                // This code hands off to joinTIMGroup, whose own callbacks set the flag and notify
                // the listener.
                if (code == 10021) {
                    //群ID已被其他人使用--直接加入群组
                    joinTIMGroup();
                } else {
                    // Any other error clears the flag and offers to call createTIMGroup again from
                    // the dialog.
                    isCreateGroupSuccess = false;
                    DialogUtils.showSingleDialog(mContext, "创建群组失败,错误码：" + code + "," + desc, new OnSingleDialogListener() {
                        @Override
                        public void onSingleClick() {
                            DialogUtils.dismiss();
                            createTIMGroup();
                        }
                    });
                }
            }
        });
    }

    //加入群组
    public void joinTIMGroup() {
        // Joins the stored group with a fixed request text; success mirrors create success, and
        // failure clears the flag and offers a retry.
        V2TIMManager.getInstance().joinGroup(mGroupID, "加入群聊", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "加入群组成功");
                isCreateGroupSuccess = true;
                //通知监听群组创建成功
                if (mOnCreateGroupListener != null) {
                    mOnCreateGroupListener.onCreateGroupSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                isCreateGroupSuccess = false;
                DialogUtils.showSingleDialog(mContext, "加入群组失败--- code:" + code + ", desc:" + desc, new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        joinTIMGroup();
                    }
                });
            }
        });
    }

    //解散群组
    public void dismissGroup() {
        // The whole teardown waits for a successful dismiss; on an error only a toast appears and
        // listeners, login and SDK state all stay in place.
        V2TIMManager.getInstance().dismissGroup(mGroupID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "解散群组成功");
                isCreateGroupSuccess = false;
                //移除IMSDK监听
                removeIMSDKListener();
                //移除接收消息监听
                if (mV2TIMSimpleMsgListener != null) {
                    // Skipped when setIMListeners never ran, because no message listener was added
                    // in that case.
                    removeReceiveMessageListener(mV2TIMSimpleMsgListener);
                }
                //登出IM
                logoutTIM();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show(mContext, "解散群组失败--- code:" + code + ", desc:" + desc);
            }
        });
    }

    //获取加入的群组列表
    public void getJoinedGroupList() {
        // Decides between reuse and creation, for example: with joined groups [A, B] and mGroupID
        // B, the loop stops at B, the flag is set and the listener is notified; with a null or
        // empty list, or no match, createTIMGroup runs.
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                boolean isAlreadyJoinedGroup = false;
                LogUtils.d(TAG, "isAlreadyJoinedGroup1----->" + (v2TIMGroupInfos != null));
                LogUtils.d(TAG, "isAlreadyJoinedGroup2----->" + (v2TIMGroupInfos != null && !v2TIMGroupInfos.isEmpty()));
                if (v2TIMGroupInfos != null && !v2TIMGroupInfos.isEmpty()) {
                    for (V2TIMGroupInfo info : v2TIMGroupInfos) {
                        String groupID = info.getGroupID();
                        // The empty check comes first so that a group with a null ID is skipped
                        // before equals is called.
                        if (!StrUtils.isEmpty(groupID) && groupID.equals(mGroupID)) {
                            isAlreadyJoinedGroup = true;
                            break;
                        }
                    }
                    LogUtils.d(TAG, "isAlreadyJoinedGroup----->" + isAlreadyJoinedGroup);
                    if (isAlreadyJoinedGroup) {
                        isCreateGroupSuccess = true;
                        //通知监听群组创建成功
                        if (mOnCreateGroupListener != null) {
                            mOnCreateGroupListener.onCreateGroupSuccess();
                        }
                    } else {
                        createTIMGroup();
                    }
                } else {
                    createTIMGroup();
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The confirm button reruns the query, so the create-or-reuse decision is made
                // again from fresh data.
                DialogUtils.showSingleDialog(mContext, "查询已加入群组列表失败--- code:" + code + ", desc:" + desc, new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        getJoinedGroupList();
                    }
                });
            }
        });
    }

    //添加群创建成功失败的监听
    public void addCreateGroupListener() {

    }

    //TODO 接收发送消息
    //添加接收消息的监听-SimpleMsgListener
    private void addReceiveMessageListener() {
        // Forwards only group text messages, and reads mOnMessageReceiveListener each time one
        // arrives, so a listener set after registration is still used; while it is null, messages
        // are dropped.
        mV2TIMSimpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                if (mOnMessageReceiveListener != null) {
                    mOnMessageReceiveListener.onRecvGroupTextMessage(msgID, groupID, sender, text);
                }
            }
        };
        // Each call to setIMListeners adds a new listener and overwrites the stored one, so
        // dismissGroup removes only the most recent.
        V2TIMManager.getInstance().addSimpleMsgListener(mV2TIMSimpleMsgListener);
    }

    //移除接收消息的监听SimpleMsgListener
    private void removeReceiveMessageListener(V2TIMSimpleMsgListener simpleMsgListener) {
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
    }

    //发送消息
    public void sendMessage(final String json) {
        LogUtils.d(TAG, "json------>" + json);
        // Sending requires a logged-in status; otherwise only a toast is shown, and the message is
        // neither queued nor sent later.
        if (getTIMLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            ToastUtils.show(mContext, "发送失败");
            return;
        }
        // The JSON string is sent as the text body of a high-priority group message to the stored
        // group ID.
        V2TIMManager.getInstance().sendGroupTextMessage(json, mGroupID, V2TIMMessage.V2TIM_PRIORITY_HIGH, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage msg) {
                LogUtils.d(TAG, "发送成功");
                // Logs the text read back from the sent message, which should match the json
                // argument.
                LogUtils.d(TAG, "json------>" + msg.getTextElem().getText());
            }

            @Override
            public void onError(int code, String desc) {
                String errorMsg = "发送失败，错误码：" + code + "，错误描述：" + desc;
                // "Again" calls sendMessage with the same json, so the login-status check runs
                // again before the resend.
                DialogUtils.showSpecialDialog(mContext, "再次发送", "取消", errorMsg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        //重新发送消息
                        sendMessage(json);
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
            }
        });
    }

    //得到群是否创建成功的标识
    public boolean isCreateGroupSuccess() {
        return isCreateGroupSuccess;
    }

    //得到当前IM的群成员信息
    public void getGroupMemberInfo(V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        // Member data is not kept here; the SDK result goes straight to the caller's callback.
        V2TIMManager.getGroupManager().getGroupMemberList(mGroupID, 0, 0, callback);
    }
}
