package com.privalio.doublerecordingsystem.activities;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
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
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.TipsPopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Remote recording screen: plays script talks one by one, shows certificate and signature steps,
 * and receives engine, speech, IM, upload and snapshot callbacks.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
            TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener,
        OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener,
        OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;

    private Button btn_finish_remote;
    private Button btn_next_remote;
    private Button btn_next_screen;
    private Button btn_next_script_screen;
    private Button btn_start_remote;
    private FrameLayout fl_remote;
    private LinearLayout ll_documents_tips_remote;
    private LinearLayout ll_sign_tips;
    private LinearLayout ll_speed_remote;
    private LinearLayout ll_start_tips;
    private RelativeLayout rl_bottom_remote;
    private RelativeLayout rl_top_remote;
    private RecyclerView rv_remote;

    private String mApplicantCertificatesFrontUrl;
    private String mCustodianCertificatesFrontUrl;
    private String mInsuredCertificatesBackUrl;
    private String mInsuredCertificatesFrontUrl;

    private OfflineSpeechUtils mOfflineSpeechUtils;
    private SpeechUtils mSpeechUtils;
    private TRTCCloud mTRTCCloud;

    private ScriptResponseBean mScriptResponseBean;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private ScriptAdapter mScriptAdapter;

    private int speechPosition = 0;

    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();

    private boolean isArtificial = false;

    private ArrayList<CheckResultBean> mResults = new ArrayList<>();

    private String mCardFrontUrl = "";
    private String mCardBackUrl = "";
    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";
    private String mCurrentCardUrl = "";

    private boolean isOfflineMode = false;

    /**
     * Static, so the value is shared by every instance of this activity; readyUIForFirstScript
     * sets it to 30 or 45 from speedMode.
     */
    private static int MOVE_DISTANCE = 30;

    //当前证件类型
    private int mCurrentType = 0;


    private boolean isAutoShowCopyText = false;

    //语速调整
    private int speedMode = 1;

    //角色
    private String mRole = "";

    private RadioButton rb_projection;

    //判断是否显示科学展示切换视图
    boolean isShowSwitchView = false;

    private boolean isShowCustodian = false;

    /**
     * Keyed map, so showing the same certificate twice does not raise the size that
     * judgeNextCertificateOrScript compares against.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();

    /**
     * Starts the script list at speechPosition. Throws if the talk list has no item at that index.
     */
    private void readyUIForFirstScript() {
        btn_start_remote.setVisibility(View.GONE);
        btn_next_remote.setVisibility(View.VISIBLE);


        if (mScriptResponseBean != null) {
            UIUtils.setLayoutParams(this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
            ScriptResponseBean.DataBean.TalksBean bean = mScriptResponseBean.getData().getTalks().get(speechPosition);
            mCurrentBean = bean;
            // Results and queued talks from any earlier run are dropped, so the list begins with
            // only this talk.
            mResults.clear();
            mAboutToPlayings.clear();
            mAboutToPlayings.add(bean);
            addPictureNodes(bean, 0);
            mScriptAdapter = new ScriptAdapter(this, mAboutToPlayings);
            rv_remote.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(this, 4.0F), false));
            rv_remote.setLayoutManager(new LinearLayoutManager(this));

            rv_remote.setAdapter(mScriptAdapter);

            showGoneViews();

            startChronometer();


            // Nothing is spoken in artificial mode. Offline speech gets the talk id; online speech
            // gets null.
            if (!isArtificial) {
                if (isOfflineMode) {
                    mOfflineSpeechUtils.speechText(bean.getTalkContent(), bean.getId());
                } else {
                    mSpeechUtils.speechText(bean.getTalkContent(), null);
                }
            }

            // The finish button appears here only when this first talk is also the last one, for
            // example a script with a single talk.
            if (speechPosition == mScriptResponseBean.getData().getTalks().size() - 1) {
                btn_finish_remote.setVisibility(View.VISIBLE);
            }

            judgeSign(bean);

            noticeMiniProgram(1,bean.getId());

            // speedMode 1 gives 30; every other mode gives 45. The value must be set before
            // moveView runs.
            if (speedMode == 1) {
                MOVE_DISTANCE = 30;
            } else {
                MOVE_DISTANCE = 45;
            }
            moveView(2);

            registerIt();

        }
    }

    /**
     * Spacing between list items. spanCount is used as a divisor, so the column count passed in
     * must not be zero.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * 列表间距
         *
         * @param column      列数
         * @param spacing     间距
         * @param includeEdge 是否需要边沿
         */
        public SpaceItemDecoration(int column, int spacing, boolean includeEdge) {

            this.spacing = spacing;
            this.spanCount = column;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            // With spanCount 1, as used by this activity, column is always 0. At a spacing of
            // 12px, left, right and bottom are all 12.
            int column = parent.getChildAdapterPosition(view) % spanCount;//计算这个child 处于第几列。
            // Only columns 0 and 1 get horizontal insets. Any other column gets only the bottom
            // gap.
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (column == 1) {
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }
        }
    }

    private void setIMListeners() {
        IMUtils.getInstance().setOnReceiveMessageListener(this);
        IMUtils.getInstance().setIMListeners();
    }

    private void cancelScreenRecord() {
        // Both buttons only close the dialog.
        DialogUtils.showSpecialDialog(this, "重新开始", "取消", "您已取消屏幕录制，点击重新开始按钮重新录制", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }


    @Override
    protected RemotePresenter initPresenter() {
        return new RemotePresenter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_switch_camera_remote:
                //切换摄像头
                if (mTRTCCloud != null) {
                    mTRTCCloud.switchCamera();
                }
                break;
            case R.id.ll_back_remote:
                //返回
                showBackDialog();
                break;
            case R.id.btn_start_remote:
                //开始录制
                showNoticeDialog();
                break;
            case R.id.ll_replay_remote:
                //重播
                replay();
                break;
            case R.id.btn_next_remote:
                //下一句
                if (UIUtils.isFastClick()) {
                  ToastUtils.show(this, "点击过快");
                } else {
                    nextScript(1);
                }
                break;
            case R.id.ll_speed_remote:
                //语速调整
                String speedSwitch = mScriptResponseBean.getData().getSpeedSwitch();

                LogUtils.d(TAG, "speedSwitch----->"+speedSwitch);

                // A null or empty switch value falls back to "1".
                speedSwitch = TextUtils.isEmpty(speedSwitch) ? "1" : speedSwitch;

                // A second tap on the same view closes the open popup instead of opening another.
                if (TipsPopupWindowUtils.isShowing()) {
                    TipsPopupWindowUtils.dismiss();
                } else {

                    // Offline speed is numeric and is converted so both modes pass a String.
                    String speed  = isOfflineMode ? String.valueOf(mOfflineSpeechUtils.getSpeed()) : mSpeechUtils.getSpeed();

                    TipsPopupWindowUtils.showPhotoWindow(RemoteActivity.this, ll_speed_remote,RemoteActivity.this,speedSwitch,isOfflineMode,speed);
                }
                break;
            case R.id.btn_finish_remote:
                //完成录制
                showCompleteDialog();
                break;
            case R.id.btn_next_script_screen:
                judgeNextCertificateOrScript(mRole);
                break;
            case R.id.btn_next_screen:
                nextCertificates(mRole);
                break;
            case R.id.btn_cancel_screen:
            case R.id.tv_close_full_certificates:
                closeFullCertificates(1);
                break;
            case R.id.ib_close_tips:
                //关闭提示框
                ll_sign_tips.setVisibility(View.GONE);
                break;
            case R.id.ib_close_start_tips:
                //关闭开始录制的提示框
                ll_start_tips.setVisibility(View.GONE);
                break;
            case R.id.ib_close_next_tips_remote:
                if (ll_documents_tips_remote.getVisibility() == View.VISIBLE) {
                    ll_documents_tips_remote.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_insurance_documents_remote:
                //投保单
                switchInsuranceDocuments();
                break;
            case R.id.ll_status_copy_remote:
                //状态回显
                isAutoShowCopyText = false;
                showCopyText();
                break;
            case R.id.btn_show_sign_documents_remote:
                showSignRemote();
                break;
            case R.id.btn_next_documents_remote:
                //下一份保单
                readNextInsuranceDocuments(1);
                break;
            case R.id.btn_resign_sign_remote:
                //重新手签
                clearBoard();
                break;
            case R.id.btn_next_sign_remote:
                //下一份手签
                BoardUtils.getInstance().clearBoard(false);
                signNext();
                break;
            case R.id.btn_back_sign_remote:
                //上一份手签
                BoardUtils.getInstance().clearBoard(false);
                signBack();
                break;
            case R.id.btn_next_script_sign_remote:
                //下一段手签话术
                judgeNextScriptOrDocument();
                break;
            case R.id.btn_back_documents_remote:
                //返回列表
                isAutoDocumentBackOrHandler();
                break;
            case R.id.btn_copy_next:
                //拷贝页开启校验
                judgeCopyComplete();
                break;
            case R.id.btn_submit_sign_remote:
                submit();
                break;
            case R.id.btn_resign_copy_remote:
                //重新拷贝
                resign();
                break;
            case R.id.btn_next_copy_remote:
                //下一份拷贝
                nextCopy();
                break;
            case R.id.btn_back_copy_remote:
                //返回保单列表
                backDocumentsList(0);
                break;
            case R.id.btn_submit_copy_remote:
                submitCopyInfo();
                break;
            // Type numbers 1 to 4 match the URL chosen here, and nextCertificates uses the same
            // pairs.
            case R.id.tv_id_card_back_my_scene:
                mCurrentCardUrl = mCardFrontUrl;
                mCurrentType = 1;
                showAutoFullAgentCertificates(mCurrentType);
                break;
            case R.id.tv_id_card_face_my_scene:
                mCurrentCardUrl = mCardBackUrl;
                mCurrentType = 2;
                showAutoFullAgentCertificates(mCurrentType);
                break;
            case R.id.tv_id_zyz_my_scene:
                mCurrentCardUrl = mCardLicenseUrl;
                mCurrentType = 3;
                showAutoFullAgentCertificates(mCurrentType);
                break;
            case R.id.tv_id_zyz_my_scene_back:
                mCurrentCardUrl = mCardBackLicenseUrl;
                mCurrentType = 4;
                showAutoFullAgentCertificates(mCurrentType);
                break;
        }
        // Tracking runs for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    /**
     * Recording moves on to the room check only after the user confirms.
     */
    private void showNoticeDialog() {
        DialogUtils.showSpecialSingleDialog(this, "温馨提示", "尊敬的营销员，请确保客户已进入右侧录制视频框内，且人脸清晰可见。随后，再点击【开始】按钮，进行正式录制。", "确认", new OnSingleDialogListener() {
            @Override
            public void onSingleClick() {
                isAgentInRoom();

            }
        });
    }

    /**
     * Checks whether every required certificate has been shown before leaving the full-screen
     * view. This only acts when the switch view is visible and projection is selected.
     */
    private void judgeNextCertificateOrScript(String mRole) {
        if (!isShowSwitchView || !rb_projection.isChecked()) {
            return;
        }

        if ("agent".equals(mRole)) {
            // Agent needs 4 shown certificates, applicant needs 2, and insured needs 4 with a
            // custodian or 2 without. An unrecognised role does nothing.
            if (mCertificatesFlags.size() == 4) {
                closeFullCertificates(1);
            }else {
                // Not done yet, so the next-certificate button replaces this one.
                btn_next_screen.setVisibility(View.VISIBLE);
                btn_next_script_screen.setVisibility(View.GONE);
                ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
            }
        }else if("appnt".equals(mRole)) {
            LogUtils.d(TAG, "size----->"+mCertificatesFlags.size());
            if (mCertificatesFlags.size() == 2) {
                closeFullCertificates(1);
            }else {
                btn_next_screen.setVisibility(View.VISIBLE);
                btn_next_script_screen.setVisibility(View.GONE);
                ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
            }
        }else if("insured".equals(mRole)) {
            if (isShowCustodian) {
                if (mCertificatesFlags.size() == 4) {
                    closeFullCertificates(1);
                }else {
                    btn_next_screen.setVisibility(View.VISIBLE);
                    btn_next_script_screen.setVisibility(View.GONE);
                    ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                }
            }else if (mCertificatesFlags.size() == 2) {
                closeFullCertificates(1);
            }else {
                btn_next_screen.setVisibility(View.VISIBLE);
                btn_next_script_screen.setVisibility(View.GONE);
                ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
            }
        }

    }

    /**
     * Agent cards cycle from back (2) to front (1), license (3), license back (4), then back to
     * the back side. Matching compares URL text, so when two URL fields hold the same text the
     * earlier branch wins.
     */
    private void nextCertificates(String mRole) {
        if (mCurrentCardUrl.equals(mCardBackUrl)) {
            mCurrentCardUrl = mCardFrontUrl;
            mCurrentType = 1;
            showAutoFullAgentCertificates(mCurrentType);
        }else if (mCurrentCardUrl.equals(mCardFrontUrl)) {
            mCurrentCardUrl = mCardLicenseUrl;
            mCurrentType = 3;
            showAutoFullAgentCertificates(mCurrentType);
        }else if (mCurrentCardUrl.equals(mCardLicenseUrl)) {
            mCurrentCardUrl = mCardBackLicenseUrl;
            mCurrentType = 4;
            showAutoFullAgentCertificates(mCurrentType);
        }else if (mCurrentCardUrl.equals(mCardBackLicenseUrl)) {
            mCurrentCardUrl = mCardBackUrl;
            mCurrentType = 2;
            showAutoFullAgentCertificates(mCurrentType);
        }else if (mCurrentCardUrl.equals(mApplicantCertificatesFrontUrl)) {
            mCurrentType = 6;
            showAutoFullOtherCertificates("2");
        }else if (isShowCustodian) {
            if (mCurrentCardUrl.equals(mInsuredCertificatesFrontUrl)) {
                mCurrentType = 8;
                showAutoFullOtherCertificates("4");
            }else if (mCurrentCardUrl.equals(mInsuredCertificatesBackUrl)) {
                mCurrentType = 9;
                showAutoFullOtherCertificates("26");
            }else if (mCurrentCardUrl.equals(mCustodianCertificatesFrontUrl)) {
                mCurrentType = 10;
                showAutoFullOtherCertificates("27");
            }
        }else{
            if (mCurrentCardUrl.equals(mInsuredCertificatesFrontUrl)) {
                mCurrentType = 8;
                showAutoFullOtherCertificates("4");
            }
        }
    }


}
