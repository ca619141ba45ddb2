package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnImConnectListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.listeners.StatusListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.AudioDataSource;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.TimUtils;
import com.privalio.doublerecordingsystem.utils.TipsPopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Remote recording screen: resets the screen layout and state, sets up instant messaging
 * and the whiteboard group, handles audio frames and releases resources when the activity ends.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener,
        OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener,
        OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;
    /**
     * This field is static, so every instance of this activity shares it. It is cleared only on
     * the pre-Q path of release().
     */
    private static ServiceConnection mServiceConnection;

    private FrameLayout fl_remote;
    private FrameLayout board_container;
    private FrameLayout fl_documents_remote;
    private TextClock date_remote;
    private RecyclerView img_remote;
    private SubsamplingScaleImageView img_show_card;
    /**
     * This intent is kept so that release() can stop the service on Android Q and later. It is
     * then set to null.
     */
    Intent intent;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_back_remote;
    private LinearLayout ll_board_parent;
    private LinearLayout ll_copy_text_remote;
    private LinearLayout ll_documents_scene;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_documents_screen_remote;
    private LinearLayout ll_insurance_documents_remote;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private RelativeLayout ll_name_parent;
    private LinearLayout ll_notice_documents;
    private LinearLayout ll_parent_bg_cards;
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    private RelativeLayout rl_bottom_remote;
    private RelativeLayout rl_full_certificates;
    private Chronometer timer_remote;
    private TextView tv_card_tips_remote;
    private TextView tv_sign_tips_remote;
    private WebView web_view;

    private TRTCCloud mTRTCCloud;
    private LinearLayout ll_replay_remote;
    private Button btn_next_remote, btn_finish_remote;
    private RadioGroup rg_projection_choices;
    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private int speechPosition = 0, mReadPosition = 0, mRoomId;
    private boolean isCreateGroupSuccess = false;
    private boolean isOcrSuccess = true;
    private int mBoarderFlag = 0;
    private int mGroupPosition = 0, mChildPosition = 0;
    private boolean isCopy = false;
    private String mUserId, mOrderSn;
    private boolean isCompleteRecord = false, isStartRecord = false, isOfflineMode = false, isAutoShowCertificates = false;
    private int mDocumentBack = -1;
    private boolean isAutoShowDocuments = true;
    private boolean isAlreadySigned = false;
    private boolean isSignBoardInitSuccess = false;
    private boolean isCopyBoardInitSuccess = false;
    private boolean isFullOrMiniShowImage = false;
    private boolean isPreviewDocuments = false;
    private boolean isCompleteWaitTime = true;
    private int mCurrentType = 0;
    private boolean isAutoShowCopyText = false;
    private int index = 1;
    /**
     * This field is volatile so that a change made on another thread is seen by the audio frame
     * callback that reads it.
     */
    private volatile boolean isRecof = false;
    /**
     * These flags are cleared on every reset through recoveryEnvironmentReady.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();

    /**
     * This restores the per-recording state to its starting values. Note that isStartRecord
     * becomes true, while isOcrSuccess, isAutoShowDocuments and isCompleteWaitTime start true and
     * mDocumentBack starts at -1. mPictureNodes is not cleared here; recoveryDefaultValues does
     * that.
     */
    private void recoveryEnvironmentReady() {
        speechPosition = 0;
        mReadPosition = 0;
        mGroupPosition = 0;
        mChildPosition = 0;
        isOcrSuccess = true;
        isCreateGroupSuccess = false;
        mBoarderFlag = 0;
        isCopy = false;
        isCompleteRecord = false;
        isStartRecord = true;
        isAutoShowDocuments = true;
        isAlreadySigned = false;
        isAutoShowCopyText = false;
        isAutoShowCertificates = false;
        isFullOrMiniShowImage = false;
        isPreviewDocuments = false;
        isCompleteWaitTime = true;
        mCurrentType = 0;
        isSignBoardInitSuccess = false;
        isCopyBoardInitSuccess = false;
        mDocumentBack = -1;
        clearData();
        index = 1;
        mCertificatesFlags.clear();
    }

    private void recoveryDefaultValues() {
        // State is reset first. Then the chronometer, audio recording, screen recording and
        // recogniser are stopped before documents are queried again and the views rebuilt. Only
        // after that do the chronometer and screen recording start again. mTRTCCloud,
        // mSpeechRecogniseUtils and mPictureNodes are dereferenced without checks, so they must
        // already be set.
        recoveryEnvironmentReady();
        mPictureNodes.clear();
        stopChronometer();
        mTRTCCloud.stopAudioRecording();
        ScreenUtil.stopScreenRecord();
        mSpeechRecogniseUtils.stop();
        queryDocuments(0);
        hideShouldHideViews();
        showShouldShowViews();
        startChronometer();
        ScreenUtil.startScreenRecord(this, 1);
    }

    /**
     * A view is hidden only when it is currently VISIBLE. A view that is INVISIBLE is left as it
     * is.
     */
    private void hideShouldHideViews() {
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_documents_screen_my_scene.setVisibility(View.GONE);
        if (ll_documents_scene.getVisibility() == View.VISIBLE)
            ll_documents_scene.setVisibility(View.GONE);
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
            // The cast requires timer_remote's parent to be a RelativeLayout. Once the notice view
            // is gone, the timer loses its END_OF anchor and is centred in its parent instead.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            params.removeRule(RelativeLayout.END_OF);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            timer_remote.setLayoutParams(params);
        }
        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
        if (img_show_card.getVisibility() == View.VISIBLE)
            img_show_card.setVisibility(View.GONE);
        if (tv_card_tips_remote.getVisibility() == View.VISIBLE)
            tv_card_tips_remote.setVisibility(View.GONE);
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE)
            ll_documents_screen_remote.setVisibility(View.GONE);
        if (img_remote.getVisibility() == View.VISIBLE)
            img_remote.setVisibility(View.GONE);
        if (web_view.getVisibility() == View.VISIBLE)
            web_view.setVisibility(View.GONE);
        if (ll_documents_scene.getVisibility() == View.VISIBLE)
            ll_documents_scene.setVisibility(View.GONE);
        if (fl_documents_remote.getVisibility() == View.VISIBLE)
            fl_documents_remote.setVisibility(View.GONE);
        if (tv_sign_tips_remote.getVisibility() == View.VISIBLE)
            tv_sign_tips_remote.setVisibility(View.GONE);
        if (ll_copy_text_remote.getVisibility() == View.VISIBLE)
            ll_copy_text_remote.setVisibility(View.GONE);
        if (ll_board_parent.getVisibility() == View.VISIBLE)
            ll_board_parent.setVisibility(View.GONE);
        if (ll_name_parent.getVisibility() == View.VISIBLE)
            ll_name_parent.setVisibility(View.GONE);
        if (btn_finish_remote.getVisibility() == View.VISIBLE)
            btn_finish_remote.setVisibility(View.GONE);
        if (rg_projection_choices.getVisibility() == View.VISIBLE)
            rg_projection_choices.setVisibility(View.GONE);
        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE)
            ll_parent_bg_cards.setVisibility(View.GONE);
        if (rl_full_certificates.getVisibility() == View.VISIBLE)
            rl_full_certificates.setVisibility(View.GONE);
    }

    /**
     * Any of these views that is not VISIBLE, including one that is INVISIBLE, is made visible.
     */
    private void showShouldShowViews() {
        if (fl_remote.getVisibility() != View.VISIBLE)
            fl_remote.setVisibility(View.VISIBLE);
        if (rl_bottom_remote.getVisibility() != View.VISIBLE)
            rl_bottom_remote.setVisibility(View.VISIBLE);
        if (ll_back_remote.getVisibility() != View.VISIBLE)
            ll_back_remote.setVisibility(View.VISIBLE);
        if (ll_insurance_documents_remote.getVisibility() != View.VISIBLE)
            ll_insurance_documents_remote.setVisibility(View.VISIBLE);
        if (ll_replay_remote.getVisibility() != View.VISIBLE)
            ll_replay_remote.setVisibility(View.VISIBLE);
        if (date_remote.getVisibility() != View.VISIBLE)
            date_remote.setVisibility(View.VISIBLE);
        if (btn_next_remote.getVisibility() != View.VISIBLE)
            btn_next_remote.setVisibility(View.VISIBLE);
    }

    @Override
    protected void release() {
        // Only the speech helper that matches the current mode is released. isOfflineMode decides
        // which one.
        if (isOfflineMode) {
            if (mOfflineSpeechUtils != null)
                mOfflineSpeechUtils.release();
        } else {
            if (mSpeechUtils != null)
                mSpeechUtils.release();
        }
        if (mSpeechRecogniseUtils != null)
            mSpeechRecogniseUtils.release();
        exitRoom();
        TipsPopupWindowUtils.release();
        dispose();
        RxUtils.dispose();
        WebViewUtils.release(web_view);
        // On Android Q and later the service is stopped through the saved intent. On older
        // versions it is unbound through the static connection, which is then nulled so a later
        // release does not unbind it a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null)
                stopService(intent);
        } else if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        if (intent != null)
            intent = null;
        // The group is dismissed only when the IM login status equals 1.
        if (IMUtils.getInstance().getTIMLoginStatus() == 1)
            IMUtils.getInstance().dismissGroup();
        // An unfinished recording still has its video info saved, with a null argument.
        if (!isCompleteRecord) {
            saveVideoInfo(null);
        }
        // The download path for this order is removed if it exists.
        String saveFileDir = FileUtils.getDownloadPath(this, mOrderSn);
        File saveFile = new File(saveFileDir);
        if (saveFile.exists()) saveFile.delete();
        // Unregistering and removal from ActivityManager come last, after every resource above has
        // been released.
        unregisterIt();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initIm() {
        LogUtils.d(TAG, "initIm");
        TimUtils.getInstance().init(this, new OnImConnectListener() {
            @Override
            public void onConnecting() {
                LogUtils.d(TAG, "IM正在连接腾讯云服务器...");
            }

            @Override
            public void onConnectSuccess() {
                LogUtils.d(TAG, "IM已连接到腾讯云服务器");
                // IM login starts only after the connection succeeds, and a successful login goes
                // on to create the group.
                loginTim();
            }

            @Override
            public void onConnectFailed(int code, String error) {
                LogUtils.d(TAG, "连接到腾讯云服务器失败----->" + code + "----:" + error);
                // Confirming restarts the whole IM setup. There is no limit on retries, so each
                // failure shows the dialog again.
                DialogUtils.showSingleDialog(RemoteActivity.this,
                        "连接腾讯云失败，错误码：" + code + "，error：" + error + "，请点击【确认】重新链接",
                        new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                initIm();
                            }
                        });
            }

            @Override
            public void onKickedOffline() {
                LogUtils.d(TAG, "被踢下线");
                // Confirming logs in again with the same user id. Cancelling only closes the
                // dialog, and the client stays logged out.
                DialogUtils.showSpecialDialog(RemoteActivity.this, "重新登录", "取消",
                        "已经在其他端登录了当前账号，是否重新登录？", new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                loginTim();
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
            }

            @Override
            public void onUserSigExpired() {
                LogUtils.d(TAG, "登录票据已经过期");
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                LogUtils.d(TAG, "当前用户的资料发生了更新");
            }
        });
    }

    private void loginTim() {
        String userId = mUserId;
        // A new signature is generated from mUserId on every login attempt, including retries.
        final String sign = GenerateTestUserSig.genTestUserSig(userId);
        TimUtils.getInstance().loginTim(userId, sign, new StatusListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d(TAG, "IM登录成功");
                createGroup();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Confirming retries the login with no retry limit.
                DialogUtils.showSingleDialog(RemoteActivity.this,
                        "IM登录失败，错误码：" + errorCode + "，详细信息：" + errorMessage + "，请点击【确认】重新登录",
                        new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                loginTim();
                            }
                        });
            }
        });
    }

//id为roomid
    private void createGroup() {
        // The group id is the room id as a decimal string, so the IM group and the whiteboard room
        // share mRoomId. joinGroup builds the same string with roomId + "".
        TimUtils.getInstance().createGroup(String.valueOf(mRoomId), new StatusListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d(TAG, "创建群组成功" + msg);
                isCreateGroupSuccess = true;
                // The whiteboard is set up only after the group exists or has been joined. All
                // three success paths make this same initBoard call.
                BoardUtils.getInstance().initBoard(RemoteActivity.this, 0 /* SDK app id */,
                        mUserId, GenerateTestUserSig.genTestUserSig(mUserId), mRoomId, board_container,
                        RemoteActivity.this::onInitBoard, RemoteActivity.this::onSnapShot);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // These two codes take the same path as success: the group is usable, so the flag
                // is set and the whiteboard is set up. Code 10021 instead falls back to joining
                // the group under the same room id.
                if (errorCode == 10025 || errorCode == 10013) {
                    isCreateGroupSuccess = true;
                    BoardUtils.getInstance().initBoard(RemoteActivity.this, 0 /* SDK app id */, mUserId, GenerateTestUserSig.genTestUserSig(mUserId), mRoomId, board_container, RemoteActivity.this::onInitBoard, RemoteActivity.this::onSnapShot);
                } else if (errorCode == 10021) {
                    joinGroup(mRoomId);
                } else {
                    LogUtils.d(TAG, "创建群组失败,错误码：" + errorCode + "," + errorMessage);
                    // Any other code only shows a dialog, with no retry. isCreateGroupSuccess
                    // stays false.
                    DialogUtils.showSingleDialog(RemoteActivity.this, "创建群组失败,错误码：" + errorCode + "," + errorMessage);
                }
            }
        });
    }

    private void joinGroup(int roomId) {
        TimUtils.getInstance().joinGroup(roomId + "", new StatusListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d(TAG, "msg----->" + msg);
                isCreateGroupSuccess = true;
                BoardUtils.getInstance().initBoard(RemoteActivity.this, 0 /* SDK app id */,
                        mUserId, GenerateTestUserSig.genTestUserSig(mUserId), mRoomId, board_container,
                        RemoteActivity.this::onInitBoard, RemoteActivity.this::onSnapShot);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failed join is not retried, and isCreateGroupSuccess stays false.
                LogUtils.d(TAG, "msg----->errorCode:" + errorCode + ",msg:" + errorMessage);
                DialogUtils.showSingleDialog(RemoteActivity.this, "加入群组失败,错误码：" + errorCode + "," + errorMessage);
            }
        });
    }

    @Override
    public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        byte[] data = trtcAudioFrame.data;
    }

    @Override
    public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        // Mixed playback audio is passed to AudioDataSource only while isRecof is true. Any other
        // frame is dropped.
        if (isRecof) {
            AudioDataSource.getInstance().writeByte(bytesToShort(trtcAudioFrame.data));
        }
    }
}
