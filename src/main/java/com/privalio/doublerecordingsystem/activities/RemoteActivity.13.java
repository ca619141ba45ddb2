package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener
        , TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener
        , OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener
        , OnLoadCardListener, OnInitBoardListener,OnGroupListener,
        OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    private static final String TAG = RemoteActivity.class.getSimpleName();
    private String confNo, riskName, insuranceCompany;
    private boolean is_bulu;
    private String mOrderSn, simpleFlag, mContNo;
    private int mRoomId;
    private Chronometer timer_remote;
    private TextClock date_remote;
    private FrameLayout fl_remote, fl_documents_remote, board_container;
    private LinearLayout ll_replay_remote, ll_back_remote, ll_insurance_documents_remote, ll_copy_text_remote, ll_insured_documents_screen_my_scene, ll_applicant_documents_screen_my_scene,
            ll_documents_screen_my_scene, ll_documents_screen_remote, ll_notice_documents, ll_sign_tips, ll_board_parent, ll_start_tips;
    private RelativeLayout ll_board_remote;
    String text = "";
    private LinearLayout ll_documents_scene;
    private Button btn_submit_copy_remote, btn_resign_copy_remote, btn_next_copy_remote;
    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private int copy_index = 0;
    private boolean isArtificial = false;
    private int mBoarderFlag = 0;
    private ArrayList<Bitmap> bitmaps;
    private List<TextView> textViews;
    private List<ImageView> imageViews;
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();
    private String insured_userId = "", applicant_userId = "", mCurrentSnatUserId, mTempCurrentSnatUserId = "";
    private TextView tv_name_agent, tv_name_applicant, tv_name_insured;
    private volatile boolean isInsuredJoined = false;
    private boolean isShareInsured, isSupportOfflineTTS, isCompleteRecord = false, isStartRecord = false, isOfflineMode = false;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private int defaultParentFlag = 0, index = 1;
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    Disposable interval;
    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;
    private TRTCCloud mTRTCCloud;
    private String mCode, mCompleteTime;
    private long mBeginTime;
    /**
     * Switches the screen to the copy board, hiding document, replay and signature panels, and
     * takes a snapshot when TRTC is available.
     */
    private void notShowCopy() {
        ll_documents_scene.setVisibility(View.GONE);
        ll_insurance_documents_remote.setVisibility(View.GONE);
        ll_replay_remote.setVisibility(View.GONE);
        ll_back_remote.setVisibility(View.GONE);
        date_remote.setVisibility(View.GONE);
        ll_copy_text_remote.setVisibility(View.VISIBLE);
        if (ll_board_remote.getVisibility() != View.VISIBLE) {
            ll_board_remote.setVisibility(View.VISIBLE);
        }
        if (fl_remote.getVisibility() == View.VISIBLE) {
            fl_remote.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
        }
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (ll_sign_tips.getVisibility() == View.VISIBLE) {
            ll_sign_tips.setVisibility(View.GONE);
        }
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
        }
        mBoarderFlag = -1;
        // Only codes "4" and "6" enter the interactive copy flow below. Every other code shows a
        // single character read-only and hides all copy buttons.
        if (!"4".equals(mCode) && !"6".equals(mCode)) {
            LogUtils.d(TAG, "code------>" + mCode);
            BoardUtils.getInstance().setEnable(true);
            BoardUtils.getInstance().clearBoard(true);
            if (!StrUtils.isEmpty(text)) {
                // index is 1-based, so index 1 shows text.substring(0, 1), the first character. It
                // throws if index is below 1 or beyond text.length().
                String content = text.substring(index - 1, index);
                LogUtils.d(TAG, "content------>" + content);
                BoardUtils.getInstance().setText(content);
            }
            updateBoardView(-1);
            // The character is drawn while the board is enabled, then input is switched off, so
            // this branch shows the character without letting it be written on.
            BoardUtils.getInstance().setEnable(false);
            btn_submit_copy_remote.setVisibility(View.GONE);
            btn_resign_copy_remote.setVisibility(View.GONE);
            btn_next_copy_remote.setVisibility(View.GONE);
        } else {
            btn_submit_copy_remote.setText("下一个");
            BoardUtils.getInstance().setEnable(true);
            BoardUtils.getInstance().clearBoard(true);
            updateBoardView(-1);
            if (bitmaps != null && !bitmaps.isEmpty()) {
                bitmaps.clear();
            }
            // Copy progress restarts from the first character: collected bitmaps are dropped, the
            // first tab is highlighted and the previews are blanked.
            copy_index = 0;
            if (textViews != null && !textViews.isEmpty()) {
                for (int i = 0; i < textViews.size(); i++) {
                    textViews.get(i).setBackground(i == 0 ? getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy) : getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
            }
            if (imageViews != null && !imageViews.isEmpty()) {
                for (ImageView imageView : imageViews) {
                    imageView.setImageBitmap(null);
                }
            }
            BoardUtils.getInstance().setBoardRadio("3:4");
            if (!StrUtils.isEmpty(text)) {
                String content = text.substring(copy_index, copy_index + 1);
                BoardUtils.getInstance().setText(content);
            }
        }
        // The current snapshot user is kept in mTempCurrentSnatUserId before being overwritten
        // with "0", the same id the snapshot below is taken for.
        mTempCurrentSnatUserId = mCurrentSnatUserId;
        mCurrentSnatUserId = "0";
        if (mTRTCCloud != null) {
            mTRTCCloud.snapshotVideo("0", 0, this);
        }
        noticeMiniProgram(8, "");
    }

    /**
     * The parameter shadows the field of the same name. The field keeps the last applied mode and
     * starts at 0, which presumes the board is first laid out under the signature parent. A flag
     * of 0 means signature layout (16:9) and any other value means copy layout (3:4).
     */
    private void updateBoardView(int defaultParentFlag) {
        if (defaultParentFlag == 0) {
            LogUtils.d(TAG, "签名");
            if (defaultParentFlag != this.defaultParentFlag) {
                ((RelativeLayout) board_container.getParent()).removeView(board_container);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int marginStart = DpUtils.dip2px(this, 50);
                layoutParams.setMarginStart(marginStart);
                layoutParams.setMarginEnd(marginStart);
                int padding = DpUtils.dip2px(this, 10);
                board_container.setPadding(0, padding, 0, padding);
                board_container.setLayoutParams(layoutParams);
                ll_board_parent.addView(board_container);
                BoardUtils.getInstance().setBoardRadio("16:9");
            }
            ll_board_parent.setVisibility(View.VISIBLE);
        } else {
            LogUtils.d(TAG, "抄写");
            if (defaultParentFlag != this.defaultParentFlag) {
                ((LinearLayout) board_container.getParent()).removeView(board_container);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, R.id.btn_copy_next);
                params.topMargin = DpUtils.dip2px(this, 8);
                board_container.setLayoutParams(params);
                ll_board_remote.addView(board_container);
                BoardUtils.getInstance().setBoardRadio("3:4");
            }
            ll_board_remote.setVisibility(View.VISIBLE);
        }
        this.defaultParentFlag = defaultParentFlag;
    }

    /**
     * flag "B" starts a recording session and "F" finishes one. Each server update shows a loading
     * dialog and offers a retry on failure.
     */
    private void updateOrderSn(final String flag, final int resultCode, final Intent data) {
        UpdateOrderStateModel.updateOrderRecordState(mContNo, mOrderSn, flag, new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean updateOrderRecordStateResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                if ("B".equals(flag)) {
                    // Marks the recording start time and empties picture nodes left from an
                    // earlier attempt before the new session collects them.
                    mBeginTime = System.currentTimeMillis();
                    if (mPictureNodes == null) {
                        mPictureNodes = new ArrayList<>();
                    } else {
                        mPictureNodes.clear();
                    }
                    isStartRecord = true;
                    if (ll_start_tips.getVisibility() == View.VISIBLE) {
                        ll_start_tips.setVisibility(View.GONE);
                    }
                    // Prompt speech is stopped before audio recording starts, so it is not
                    // captured. In artificial mode the speech engine is also released, because it
                    // is not needed after recording begins.
                    if (isArtificial) {
                        if (isOfflineMode) {
                            mOfflineSpeechUtils.release();
                        } else {
                            mSpeechUtils.stop();
                            mSpeechUtils.release();
                        }
                    } else {
                        if (isOfflineMode) {
                            mOfflineSpeechUtils.stop();
                        } else {
                            mSpeechUtils.stop();
                        }
                    }
                    dispose();
                    isNeedUpdateUI();
                    // The save directory for this contract is created before recording and saving
                    // the start video info, which both write into the current session.
                    FileUtils.createCurrentSaveDirPath(RemoteActivity.this, mContNo);
                    // resultCode and data are used only on this "B" path. The "F" call from
                    // finishScreenRecord passes -1 and null for that reason.
                    ScreenUtil.setUpData(resultCode, data);
                    startAudioRecording();
                    saveStartVideoInfo(null);
                    readyUIForFirstScript();
                    queryDocuments(0);
                } else if ("F".equals(flag)) {
                    mixVideoAndAudio();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                final String msg = "更新订单录制状态失败：" + message;
                DialogUtils.showSpecialDialog(RemoteActivity.this, "再次尝试", "取消", msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // A retry repeats the same call with the same flag and screen-capture
                        // result. Cancelling leaves the order state unchanged and the screen as it
                        // was.
                        updateOrderSn(flag, resultCode, data);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void goToIntelligent() {
        Intent intent = new Intent(RemoteActivity.this, IntelligentDetectionActivity.class);
        Bundle bundle = new Bundle();
        // mResults must stay an ArrayList of Serializable beans to be carried in the bundle.
        bundle.putSerializable("results", mResults);
        intent.putExtras(bundle);
        intent.putExtra("contNo", mContNo);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("flag", 2);
        intent.putExtra("isShareInsured", isShareInsured);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("applicantUserId", applicant_userId);
        intent.putExtra("insuredUserId", insured_userId);
        intent.putExtra("confNo", confNo);
        intent.putExtra("riskName", riskName);
        intent.putExtra("insuranceCompany", insuranceCompany);
        intent.putExtra("is_bulu", is_bulu);
        intent.putExtra("code", mCode);
        intent.putExtra("isSupportOfflineTTS", isSupportOfflineTTS);
        intent.putExtra("simpleFlag", simpleFlag);
        intent.putExtra("time", TimeUtils.getChronometerSeconds(timer_remote));
        Bundle must = new Bundle();
        must.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
        intent.putExtra("bundle", must);
        startActivity(intent);
        // The activity finishes after handing off, so Back from the detection screen does not
        // return to this recording.
        finish();
    }

    private void dispose() {
        // Setting the field to null after disposing makes repeated calls no-ops.
        if (interval != null && !interval.isDisposed()) {
            interval.dispose();
            interval = null;
        }
    }

    private void isNeedUpdateUI() {
        String agentUserName = tv_name_agent.getText().toString();
        String applicantUserName = tv_name_applicant.getText().toString();
        String insuredUserName = tv_name_insured.getText().toString();
        // The insured party counts as joined once a name is shown. This never resets the flag to
        // false.
        if (!StrUtils.isEmpty(insuredUserName)) {
            isInsuredJoined = true;
        }
    }

    private void showCompleteDialog() {
        // Ending is refused while a TTS prompt is still playing, unless the session is artificial.
        // Either the offline engine or the shared SpeechUtils flag can count as playing.
        if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
            ToastUtils.show(this, "正在播放，暂不能结束录制");
        } else {
            DialogUtils.showSpecialDialog(this, "结束录制", "取消", "您是否要结束录制？", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    isCompleteRecord = true;
                    dRecordCompleteTrack();
                    finishScreenRecord();
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        }
    }

    private void dRecordCompleteTrack() {
        String realConfNo = confNo;
        // Empty values are sent to analytics as "无" rather than as blanks.
        if (StrUtils.isEmpty(realConfNo)) {
            realConfNo = "无";
        }
        String realOrderNo = mOrderSn;
        if (StrUtils.isEmpty(realOrderNo)) {
            realOrderNo = "无";
        }
        // Throws NumberFormatException if the chronometer text does not parse as an integer.
        int realRecordDuration = Integer.parseInt(TimeUtils.getChronometerSeconds(timer_remote));
        String realInsuranceCompany = insuranceCompany;
        if (StrUtils.isEmpty(realInsuranceCompany)) {
            realInsuranceCompany = "无";
        }
        // simpleFlag "1" marks a simplified script. Any other value, including null, counts as the
        // full script.
        boolean isSimpleScript = "1".equals(simpleFlag);
        //神策埋点
        SensorsDataUtils.dRecordCompleteTrack("现场", riskName, realConfNo, realOrderNo, realRecordDuration, realInsuranceCompany, is_bulu, isSimpleScript);
    }

    private void finishScreenRecord() {
        CheckResultBean bean = new CheckResultBean();
        // mCurrentBean must be non-null here. The step in progress when recording ends is recorded
        // as qualified.
        bean.setTitle(mCurrentBean.getStep());
        bean.setQualified(true);
        mResults.add(bean);
        mCompleteTime = date_remote.getFormat24Hour().toString();
        noticeMiniProgram(4, "");
        mTRTCCloud.stopLocalRecording();
        ScreenUtil.stopScreenRecord();
        if (isOfflineMode) {
            if (mOfflineSpeechUtils != null) {
                mOfflineSpeechUtils.release();
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.stop();
            }
        }
        stopChronometer();
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
        }
        // Picture nodes are stored under the order number only when at least one exists, so an
        // empty list never overwrites a stored one.
        if (mPictureNodes != null && !mPictureNodes.isEmpty()) {
            SPUtils.putObject(RecordApplication.getContext(), mOrderSn, mPictureNodes);
        }
        // -1 and null are placeholders, since the "F" branch never reads the screen-capture
        // result.
        updateOrderSn("F", -1, null);
    }
}
