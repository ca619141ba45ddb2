// Stands in for Tencent IM's V2TIMManager, the chat service client. There is no network here: the session
// (initialised, logged-in user) is kept in this object, groups and their members in StandInGroups, and every
// call answers through its callback or listener on the main thread, after the call returns, as the SDK does.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Failures here come only from this object's session state and StandInGroups, never from a server,
 * so a call that the SDK would reject over the account, the app or the group's type may succeed
 * here.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();

    private final List<V2TIMSDKListener> mSDKListeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMSimpleMsgListener> mSimpleMsgListeners = new CopyOnWriteArrayList<>();
    private Handler mMainHandler;
    /** The listener given to the four-argument initSDK; it holds until the next such call or unInitSDK. */
    private V2TIMSDKListener mInitListener;
    private boolean mInited;
    private boolean mLoggingIn;
    private String mLoginUser;

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    /**
     * The context, sdkAppID and config are ignored, unlike the SDK, which uses the app ID to pick
     * the application whose users and groups it reaches.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        synchronized (this) {
            mInitListener = listener;
        }
        return init(listener);
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return init(null);
    }

    /**
     * The first init connects and tells every SDK listener; a later one, while initialised, tells only the
     * listener it was given that the connection is up.
     */
    private boolean init(V2TIMSDKListener given) {
        List<V2TIMSDKListener> told = new ArrayList<>();
        synchronized (this) {
            if (!mInited) {
                mInited = true;
                told.addAll(mSDKListeners);
                if (mInitListener != null && !told.contains(mInitListener)) {
                    told.add(mInitListener);
                }
            } else if (given != null) {
                told.add(given);
            }
        }
        for (V2TIMSDKListener listener : told) {
            post(listener::onConnecting);
            post(listener::onConnectSuccess);
        }
        return true;
    }

    public synchronized void unInitSDK() {
        mInited = false;
        mLoggingIn = false;
        mLoginUser = null;
        mInitListener = null;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !mSDKListeners.contains(listener)) {
            mSDKListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        mSDKListeners.remove(listener);
    }

    // No group listener is ever added, so there is none to remove.
    public void removeGroupListener(V2TIMGroupListener listener) {
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !mSimpleMsgListeners.contains(listener)) {
            mSimpleMsgListeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        mSimpleMsgListeners.remove(listener);
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (this) {
            if (!mInited) {
                fail(callback, ERR_SDK_NOT_INITIALIZED);
                return;
            }
            // Any non-empty userSig is accepted here, while the SDK's login fails when the server
            // rejects the signature for this user.
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                fail(callback, ERR_INVALID_PARAMETERS);
                return;
            }
            mLoggingIn = true;
        }
        post(() -> {
            synchronized (this) {
                mLoggingIn = false;
                if (!mInited) {
                    callback.onError(ERR_SDK_NOT_INITIALIZED, describe(ERR_SDK_NOT_INITIALIZED));
                    return;
                }
                mLoginUser = userID;
            }
            callback.onSuccess();
        });
    }

    public void logout(V2TIMCallback callback) {
        post(() -> {
            synchronized (this) {
                mLoginUser = null;
            }
            callback.onSuccess();
        });
    }

    public synchronized int getLoginStatus() {
        if (mLoginUser != null) {
            return V2TIM_STATUS_LOGINED;
        }
        return mLoggingIn ? V2TIM_STATUS_LOGINING : V2TIM_STATUS_LOGOUT;
    }

    public synchronized String getLoginUser() {
        return mLoginUser;
    }

    /** Creates the group with the logged-in user as owner; answers with the group ID. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        // groupType and groupName are ignored, so every group behaves alike, whereas in the SDK
        // the type decides who may join and how.
        String user = getLoginUser();
        if (user == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN);
        } else if (TextUtils.isEmpty(groupID)) {
            fail(callback, ERR_INVALID_PARAMETERS);
        } else {
            int code = StandInGroups.create(groupID, user);
            if (code != 0) {
                fail(callback, code);
            } else {
                post(() -> callback.onSuccess(groupID));
            }
        }
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = getLoginUser();
        // The join message is ignored and the user joins at once, whereas in the SDK a group whose
        // type needs approval sends the message to its admins as a request.
        answer(callback, user == null ? ERR_SDK_NOT_LOGGED_IN : StandInGroups.add(groupID, user));
    }

    /** Only the owner may dismiss a group. */
    public void dismissGroup(String groupID, V2TIMCallback callback) {
        String user = getLoginUser();
        answer(callback, user == null ? ERR_SDK_NOT_LOGGED_IN : StandInGroups.dismiss(groupID, user));
    }

    /**
     * The priority is ignored, whereas the SDK uses it to choose which messages to drop first when
     * a group exceeds its rate limit.
     */
    public void sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        String user = getLoginUser();
        if (user == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN);
            return;
        }
        List<String> members = StandInGroups.membersOf(groupID);
        if (members == null) {
            fail(callback, StandInGroups.ERR_GROUP_NOT_FOUND);
        } else if (StandInGroups.post(groupID, user, text) == null) {
            fail(callback, StandInGroups.ERR_NO_PERMISSION);
        } else {
            post(() -> callback.onSuccess(new V2TIMMessage(text)));
        }
    }

    /** Text a remote party sent to groupID reaches the logged-in user's listeners when it is a member. */
    void receive(String msgID, String groupID, String senderID, String text) {
        String user = getLoginUser();
        List<String> members = StandInGroups.membersOf(groupID);
        if (user == null || members == null || !members.contains(user)) {
            return;
        }
        V2TIMGroupMemberInfo sender = new V2TIMGroupMemberInfo(senderID);
        for (V2TIMSimpleMsgListener listener : mSimpleMsgListeners) {
            post(() -> listener.onRecvGroupTextMessage(msgID, groupID, sender, text));
        }
    }

    synchronized void post(Runnable runnable) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(runnable);
    }

    void fail(V2TIMValueCallback<?> callback, int code) {
        post(() -> callback.onError(code, describe(code)));
    }

    private void fail(V2TIMCallback callback, int code) {
        post(() -> callback.onError(code, describe(code)));
    }

    private void answer(V2TIMCallback callback, int code) {
        if (code == 0) {
            post(callback::onSuccess);
        } else {
            fail(callback, code);
        }
    }

    private static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED:
                return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case StandInGroups.ERR_NO_PERMISSION:
                return "no permission in this group";
            case StandInGroups.ERR_GROUP_NOT_FOUND:
                return "group not found";
            case StandInGroups.ERR_ALREADY_MEMBER:
                return "already a group member";
            case StandInGroups.ERR_GROUP_ID_USED_BY_OTHERS:
                return "group ID used by another user";
            case StandInGroups.ERR_GROUP_ID_USED_BY_SELF:
                return "group ID already used by you";
            default:
                return "error " + code;
        }
    }
}
