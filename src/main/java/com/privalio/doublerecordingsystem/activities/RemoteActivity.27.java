package com.privalio.doublerecordingsystem.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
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
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Screen for a remote recording session. It tracks which remote parties have joined the call and
 * enables the start button only once the parties the current flow requires are present.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    //--------------------------------------常量定义---------------------------------------
    private static final String TAG;
    //--------------------------------------变量定义---------------------------------------
    private String insured_userId = "", applicant_userId = "";
    private String simpleFlag, insuredName = "", applicantName = "";
    private String manager;
    private boolean isShareInsured;
    /**
     * These are written from the call callbacks. The enter and leave handlers read several of them
     * together to decide whether recording can start.
     */
    private volatile boolean isApplicantJoined = false, isInsuredJoined = false, isAgentJoined = false;//判断投保人、被保人或代理人是否加入通话
    private boolean isCompleteRecord = false, isStartRecord = false;
    
    private Button btn_start_remote;//开始录制按钮
    private LinearLayout ll_start_tips;//提示层
    private LinearLayout ll_location_applicant, ll_location_insured;//投保人、被保人
    private String mCode;
    Intent intent;
    /**
     * Room callbacks. The handlers below match a remote userId against applicant_userId and
     * insured_userId, then update the join flags and the start controls.
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {
        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            LogUtils.d(TAG, "当前线程-----》1" + Thread.currentThread().getName());
            LogUtils.d(TAG, "------>"+userId);
            // This runs for every remote entry, before the userId is matched, so it also fires for
            // users who are neither applicant nor insured.
            noticeMiniProgram(9, "agent");
            if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId)) {
                // A repeated enter event for someone already marked as joined is ignored, so the
                // toast and the button update happen only once.
                if (!isApplicantJoined) {
                    isApplicantJoined = true;
                    if (!StrUtils.isEmpty(applicantName)) {
                        ToastUtils.show(RemoteActivity.this, applicantName + "已进入房间");
                    }

                    ll_location_applicant.setVisibility(View.VISIBLE);

                    // 简易流程
                    if ("1".equals(simpleFlag)) {
                        if (!StrUtils.isEmpty(manager)) { // 1.有经纪人
                            if (isApplicantJoined && isInsuredJoined) {
                                if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                    ll_start_tips.setVisibility(View.GONE);
                                }
                                btn_start_remote.setEnabled(true);
                                btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            }
                        } else { // 2.无经纪人
                            if (isApplicantJoined) {
                                if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                    ll_start_tips.setVisibility(View.GONE);
                                }
                                btn_start_remote.setEnabled(true);
                                btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            }
                        }
                    } else {

                        // When the insured is shared, both ids must be non-empty and both parties
                        // joined before recording is allowed.
                        if (isShareInsured) {
                            if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                                ll_start_tips.setVisibility(View.GONE);
                                btn_start_remote.setEnabled(true);
                                btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                                noticeMiniProgram(9, "agent");
                            }
                        } else {
                            // When the insured is not shared, the applicant joining is enough to
                            // enable recording.
                            if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                ll_start_tips.setVisibility(View.GONE);
                            }
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                        }
                    }
                }

            } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId) && !insured_userId.equals(applicant_userId)) {
                if (!isInsuredJoined) {
                    isInsuredJoined = true;
                    if (!StrUtils.isEmpty(insuredName)) {
                        ToastUtils.show(RemoteActivity.this, insuredName + "已进入房间");
                    }

                    ll_location_insured.setVisibility(View.VISIBLE);

                    if ("1".equals(simpleFlag)) {
                        if (isApplicantJoined && isInsuredJoined) {
                            if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                ll_start_tips.setVisibility(View.GONE);
                            }
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                        }
                    } else {
                        if (isShareInsured) {//被保人共用
                            // For these two codes the insured needs the agent, not the applicant,
                            // to be present. isAgentJoined is only read here, never set.
                            if ("4".equals(mCode)||"6".equals(mCode)){
                                if (!StrUtils.isEmpty(insured_userId) && isInsuredJoined && isAgentJoined) {
                                    ll_start_tips.setVisibility(View.GONE);
                                    btn_start_remote.setEnabled(true);
                                    btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                                    noticeMiniProgram(9, "agent");
                                }
                            }else {
                                if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                                    ll_start_tips.setVisibility(View.GONE);
                                    btn_start_remote.setEnabled(true);
                                    btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                                    noticeMiniProgram(9, "agent");
                                }
                            }

                        }
                    }

                }

            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            // A leave event only counts if that user was marked as joined. A duplicate leave, or
            // one for an unknown user, does nothing.
            if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId) && isApplicantJoined) {
                LogUtils.d(TAG, "isStartRecord---333333-->" + isStartRecord);
                isApplicantJoined = false;
                ll_location_applicant.setVisibility(View.GONE);
                if (!StrUtils.isEmpty(applicantName)) {
                    LogUtils.d(TAG, "isStartRecord----->" + isStartRecord);
                    LogUtils.d(TAG, "isCompleteRecord----->" + isCompleteRecord);
                    // An unfinished recording can't continue without this party, so a dialog is
                    // shown and confirming it starts the rerecord path. After recording has
                    // completed, a leave shows nothing.
                    if (isStartRecord) {//如果已经开始录制
                        if (!isCompleteRecord) {// 录制未完成
                            showRemoteUserLeavedDialog("您好，投保人退出了录制，请点击【确认】重新录制！");
                        }
                    } else {
                        String msg = applicantName + "已退出房间";
                        ToastUtils.show(RemoteActivity.this, msg);
                        // Before recording starts, the screen returns to its waiting state: the
                        // tips are shown and the start button is disabled again.
                        if (ll_start_tips.getVisibility() != View.VISIBLE) {
                            ll_start_tips.setVisibility(View.VISIBLE);
                        }
                        btn_start_remote.setEnabled(false);
                        btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
                    }
                }
            } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId) && isInsuredJoined) {
                // The flag is reset and the marker hidden even when insuredName is empty. Only the
                // user-facing messages depend on the name.
                isInsuredJoined = false;
                ll_location_insured.setVisibility(View.GONE);
                if (!StrUtils.isEmpty(insuredName)) {
                    if (isStartRecord) {//如果已经开始录制
                        if (!isCompleteRecord) {// 录制未完成
                            showRemoteUserLeavedDialog("您好，被保险人(监护人）退出了录制，请点击【确认】重新录制！");
                        }
                    } else {
                        String msg = insuredName + "已退出房间";
                        ToastUtils.show(RemoteActivity.this, msg);
                    }
                }
            }

        }

        /**
         * Single-button dialog. Confirming it calls resetReadingSigningAndCopyingStatus(1).
         */
        private void showRemoteUserLeavedDialog(String s) {
            DialogUtils.showSingleDialog(RemoteActivity.this, s, new OnSingleDialogListener() {
                @Override
                public void onSingleClick() {
                    resetReadingSigningAndCopyingStatus(1);
                }
            });
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
        }
    }

    // 通话状态的广播接收者
    private static class BroadcastReceiverMgr extends BroadcastReceiver {
        private final String TAG = BroadcastReceiverMgr.class.getSimpleName();
        private final WeakReference<RemoteActivity> weakReference;

        public BroadcastReceiverMgr(RemoteActivity context) {
            super();
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();

            Log.i(TAG, "[Broadcast]" + action);
            if (action.equals("android.intent.action.PHONE_STATE")) {//电话状态变化
                Log.i(TAG, "[Broadcast]" + "PHONE_STATE");
                doReceivePhone(context, weakReference.get());
            }
        }

        public void doReceivePhone(Context context, RemoteActivity remoteActivity) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The current call state is read from TelephonyManager rather than from the intent
            // extras.
            int callState = telephonyManager.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE://无任何状态时
                    Log.i(TAG, "[Broadcast]电话挂断=");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //接起电话时
                    Log.i(TAG, "[Broadcast]通话中=");
                    break;
                // Only an incoming ring interrupts the session. Idle and off-hook are just logged.
                case TelephonyManager.CALL_STATE_RINGING: //电话进来时
                    DialogUtils.showSingleDialog(context, "录音被打断，请重新开始录制！", new OnSingleDialogListener() {
                        @Override
                        public void onSingleClick() {
                            DialogUtils.dismiss();
                            // The activity may already have been collected by the time the dialog
                            // is confirmed, so finish() is skipped in that case.
                            if (remoteActivity != null) {
                                remoteActivity.finish();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Item装饰器.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;
        private boolean includeEdge;
        private int space;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view);
            // An item with no adapter position (-1) gives column -1, so it only gets the bottom
            // offset. The same is true for columns from 2 upward.
            int column = position % spanCount;
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (column == 1) {
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }
        }
    }
}
