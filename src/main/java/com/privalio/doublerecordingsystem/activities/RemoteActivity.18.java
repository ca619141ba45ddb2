package com.privalio.doublerecordingsystem.activities;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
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
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.request.SignVerifyRequestBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignVerifyResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.AudioDataSource;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener,
        OnUploadListener, OnSnapShotListener {

    private String mOrderSn;
    private String mCode;

    private static final String TAG;

    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;//离线合成模块
    private ScriptAdapter mScriptAdapter;

    private ScriptResponseBean mScriptResponseBean;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String mCurrentSnatUserId;
    private int speechPosition = 0;
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();//将要被播放的话术可多个
    private boolean isArtificial = false;//是否选择人工服务
    /**
     * Defaults to true, so steps that never run OCR are not marked as failed.
     */
    private boolean isOcrSuccess = true;//本次流程OCR是否成功(默认成功)
    private boolean isSpeechRecogniseSuccess = false;//本次流程录音机识别是否成功
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();//质检结果
    private String insured_userId = "";
    private String applicant_userId = "";
    private boolean isCopy = false;
    private boolean isOfflineMode = false;
    private boolean isPreviewDocuments = false;

    private Button btn_finish_remote;//结束回溯
    private Button btn_next_remote;//下一步
    private TextClock date_remote;//当前日期
    private Chronometer timer_remote;//计时器
    private LinearLayout ll_copy_text_remote;//抄录文字
    private LinearLayout ll_parent_bg_cards;//父白色半透明背景

    private LinearLayout ll_documents_scene;//单证场景
    private LinearLayout ll_documents_screen_my_scene;//自己画面的单证全屏显示
    private LinearLayout ll_applicant_documents_screen_my_scene;//投保人场景自己画面的单证全屏显示
    private LinearLayout ll_insured_documents_screen_my_scene;//被保人场景自己画面的单证全屏显示
    private TextView tv_card_tips_remote;//单证全屏，提示文字
    private TextView tv_name_insured;//该用户名字
    private TextView tv_location_insured;
    private SubsamplingScaleImageView img_show_card;//展示卡片
    private FrameLayout fl_documents_remote;//单证
    private RelativeLayout rl_copy_remote;
    private LinearLayout ll_back_remote;//返回
    private LinearLayout ll_insurance_documents_remote;//投保单证
    private RelativeLayout ll_board_remote;//白板
    private FrameLayout fl_remote;//自己人脸画面
    private RelativeLayout rl_bottom_remote;//底部按钮
    private LinearLayout ll_documents_screen_remote;//全屏单证
    private LinearLayout ll_replay_remote;//回放
    private RecyclerView rv_remote;//话术台本
    private LinearLayout ll_notice_documents;//面见期间通知书
    private RadioGroup rg_projection_choices;//全屏和非全屏的选择
    private RadioButton rb_projection;//全屏
    /**
     * Blocks leaving a document step while false. It starts as true.
     */
    private boolean isCompleteWaitTime = true;

    //显示区域分配
    private int mCurrentProjection = 2;//屏幕区域的分配
    private boolean isAutoShowCopyText = false;
    private boolean isAutoShowCertificates = false;//自动展示证件
    /**
     * Volatile, so a write on one thread is seen by any other thread that reads it.
     */
    private volatile boolean isRecof = false;
    private String mRole = "";
    boolean isShowSwitchView = false;
    private boolean isShowCustodian = false;
    /**
     * Only its size is checked. The required count depends on the role, and the map is cleared at
     * every step change.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();

    //倒计时
    Disposable countdown = null;

    /**
     * 播放当前步骤
     */
    private void replay() {
        //停掉播放的音频
        if (SpeechUtils.isReading && !isOfflineMode)
            mSpeechUtils.stop();
        // Recording and recognition state is reset before the step is replayed, so audio from the
        // earlier attempt is not carried into the new one.
        isRecof = false;
        AudioDataSource.getInstance().clearData();
        if (!isArtificial)
            mSpeechRecogniseUtils.cancel();//停掉录音

        if (rg_projection_choices.getVisibility() == View.VISIBLE)
            rg_projection_choices.setVisibility(View.GONE);
        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE)
            ll_parent_bg_cards.setVisibility(View.GONE);

        if (fl_remote.getVisibility() != View.VISIBLE)
            fl_remote.setVisibility(View.VISIBLE);

        if (ll_documents_scene.getVisibility() == View.VISIBLE)
            ll_documents_scene.setVisibility(View.GONE);

        if (btn_next_remote.getVisibility() != View.VISIBLE)
            btn_next_remote.setVisibility(View.VISIBLE);
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE)
            ll_documents_screen_remote.setVisibility(View.GONE);//隐藏加载的图片

        if (tv_card_tips_remote.getVisibility() == View.VISIBLE)
            tv_card_tips_remote.setVisibility(View.GONE);//隐藏提示

        if (img_show_card.getVisibility() == View.VISIBLE)
            img_show_card.setVisibility(View.GONE);//隐藏加载的图片

        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_documents_screen_my_scene.setVisibility(View.GONE);//隐藏全屏

        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);

        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);

        //广播消息
        noticeMiniProgram(1, mCurrentBean.getId());
        //取消倒计时
        dispose();

        rv_remote.scrollToPosition(0);
        moveView(2);
        // speechPosition is not changed here, so the step that is already current is spoken again
        // from the start.
        final ScriptResponseBean.DataBean.TalksBean talksBean = mScriptResponseBean.getData().getTalks().get(speechPosition);
        if (!isArtificial) {
            // Offline synthesis starts after a one-second countdown, while online speech starts at
            // once. Only the offline path passes the talk id along with the text.
            if (isOfflineMode)
                RxUtils.countdown(1, TimeUnit.SECONDS, new OnCountdownListener() {
                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onComplete() {
                        mOfflineSpeechUtils.speechText(talksBean.getTalkContent(), talksBean.getId());
                    }
                });
            else
                mSpeechUtils.speechText(talksBean.getTalkContent(), null);
        }
    }

    /**
     * 下一步
     */
    private void nextScript(int type) {
        //正在播放中点击下一步播放
        if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
            if (type == 1) {
                ToastUtils.show(this, "正在播放");
            }
            return;
        }
        //单证模式
        if (mCurrentBean != null && !StrUtils.isEmpty(mCurrentBean.getReadDocType()) && !"0".equals(mCurrentBean.getReadDocType())) {
            if (!isCompleteWaitTime) {
                ToastUtils.show(this, "请等待单证投屏后，再进行下一步操作");
                return;
            }
        }
        // Certificates must be shown one at a time before leaving an identification step in
        // full-screen projection. Agent needs 4 entries in mCertificatesFlags, appnt needs 2, and
        // insured needs 4 with a custodian or 2 without. Any other role is not checked.
        if (mCurrentBean != null && mCurrentBean.getIdentification() != null && mCurrentBean.getIdentification().equals("Y") && isShowSwitchView && rb_projection.isChecked()) {
            if ("agent".equals(mRole)) {
                if (mCertificatesFlags.size() < 4) {
                    ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                    return;
                }
            } else if ("appnt".equals(mRole)) {
                if (mCertificatesFlags.size() < 2) {
                    ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                    return;
                }
            } else if ("insured".equals(mRole)) {
                if (isShowCustodian) {
                    if (mCertificatesFlags.size() < 4) {
                        ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                        return;
                    }
                } else {
                    if (mCertificatesFlags.size() < 2) {
                        ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                        return;
                    }
                }

            }
        }
        //抄录
        String showRiskPrompt = mCurrentBean.getShowRiskPrompt();
        // A risk prompt step stays blocked until the copy has been done (isCopy).
        if (!StrUtils.isEmpty(showRiskPrompt) && "Y".equals(showRiskPrompt) && !isCopy) {
            ToastUtils.show(RemoteActivity.this, "请完成抄写，再点击下一步");
            return;
        }
        String signVerify = mCurrentBean.getSignVerify();
        // When signVerify is set, the server check decides whether the step advances. An empty
        // value skips the check.
        if (!StrUtils.isEmpty(signVerify)) {
            doSignVerify(signVerify);
        } else doNextIfSigned();
    }

    private void doSignVerify(String signVerify) {
        SignVerifyRequestBean signVerifyRequestBean = new SignVerifyRequestBean();
        signVerifyRequestBean.setOrderSn(mOrderSn);
        signVerifyRequestBean.setSignVerify(signVerify);
        RetrofitUtils.signVerify(JSON.toJSONString(signVerifyRequestBean), new OnResultListener<SignVerifyResponseBean>() {
            @Override
            public void onSuccess(SignVerifyResponseBean bean) {
                // Only a data value of exactly "N" blocks, and the server message is shown. Any
                // other value, including null, advances.
                if ("N".equals(bean.getData())) {
                    ToastUtils.show(RemoteActivity.this, bean.getMessage());
                } else {
                    doNextIfSigned();
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the user can retry the same verification or cancel. Cancelling leaves
                // the current step unchanged.
                DialogUtils.showSpecialDialog(RemoteActivity.this, "再次请求", "取消", msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        doSignVerify(signVerify);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The result for the step being left is recorded before nextScriptDetail moves speechPosition
     * forward, so each entry in mResults belongs to that step.
     */
    private void doNextIfSigned() {
        isRecof = false;
        AudioDataSource.getInstance().clearData();
        if (!isArtificial)
            mSpeechRecogniseUtils.cancel();//停掉录音
        CheckResultBean checkResultBean = new CheckResultBean();
        String autoNextStep = mCurrentBean.getAutoNextStep();//是否是自动下一步

        checkResultBean.setTitle(mCurrentBean.getStep());
        // The branch order matters. An auto-next step is judged only by speech recognition, even
        // when it is also an ID-card step.
        if ("Y".equals(autoNextStep)) {
            //是自动下一步
            checkResultBean.setQualified(isSpeechRecogniseSuccess);
            LogUtils.d(TAG, "检测1---->" + isSpeechRecogniseSuccess);
        } else if ("Y".equals(mCurrentBean.getIdentification()) && "01".equals(mCurrentBean.getIdentityType())) {
            //是证件且是身份证
            checkResultBean.setQualified(isOcrSuccess);
            LogUtils.d(TAG, "检测2---->" + isOcrSuccess);
        } else {
            // Every other step is recorded as qualified.
            checkResultBean.setQualified(true);
            LogUtils.d(TAG, "检测3---->true");
        }
        LogUtils.d(TAG, "检测---->" + checkResultBean.getTitle());
        LogUtils.d(TAG, "检测---->" + checkResultBean.isQualified());
        mResults.add(checkResultBean);

        nextScriptDetail();
    }

    private void nextScriptDetail() {
        // Pending countdowns are stopped first, so a timer from the step being left cannot act on
        // the next one.
        dispose();
        RxUtils.dispose();

        // Per-step flags and the certificate count are reset, so the next step starts from the
        // defaults.
        isPreviewDocuments = false;
        isAutoShowCopyText = false;
        isAutoShowCertificates = false;
        mCertificatesFlags.clear();
        mCurrentProjection = 2;

        if (rg_projection_choices.getVisibility() == View.VISIBLE)
            rg_projection_choices.setVisibility(View.GONE);

        if (rl_copy_remote.getVisibility() == View.VISIBLE)
            rl_copy_remote.setVisibility(View.GONE);

        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE)
            ll_parent_bg_cards.setVisibility(View.GONE);

        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_documents_screen_my_scene.setVisibility(View.GONE);

        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);

        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);

        if (img_show_card.getVisibility() == View.VISIBLE)
            img_show_card.setVisibility(View.GONE);//隐藏加载的图片

        if (tv_card_tips_remote.getVisibility() == View.VISIBLE)
            tv_card_tips_remote.setVisibility(View.GONE);//隐藏提示

        if (rl_bottom_remote.getVisibility() != View.VISIBLE)
            rl_bottom_remote.setVisibility(View.VISIBLE);

        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE)
            ll_documents_screen_remote.setVisibility(View.GONE);//隐藏加载的图片

        if (ll_documents_scene.getVisibility() == View.VISIBLE)
            ll_documents_scene.setVisibility(View.GONE);//隐藏加载的图片

        if (fl_remote.getVisibility() != View.VISIBLE)
            fl_remote.setVisibility(View.VISIBLE);

        //面见期间证件
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
            // 获取布局参数
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            // 删除RelativeLayout摆放控件的规则。
            param.removeRule(RelativeLayout.START_OF);
            // 取消垂直居中
            param.removeRule(RelativeLayout.CENTER_VERTICAL);
            // 在RelativeLayout中居中
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            // 重新加载布局。
            timer_remote.setLayoutParams(param);
        }
        if (ll_notice_documents.getVisibility() == View.VISIBLE)
            ll_notice_documents.setVisibility(View.GONE);

        if (ll_copy_text_remote.getVisibility() == View.VISIBLE)
            ll_copy_text_remote.setVisibility(View.GONE);

        //手写板相关工具
        if (ll_board_remote.getVisibility() == View.VISIBLE)
            ll_board_remote.setVisibility(View.GONE);
        if (ll_insurance_documents_remote.getVisibility() != View.VISIBLE)
            ll_insurance_documents_remote.setVisibility(View.VISIBLE);

        if (ll_replay_remote.getVisibility() != View.VISIBLE)
            ll_replay_remote.setVisibility(View.VISIBLE);
        if (ll_back_remote.getVisibility() != View.VISIBLE)
            ll_back_remote.setVisibility(View.VISIBLE);

        if (date_remote.getVisibility() != View.VISIBLE)
            date_remote.setVisibility(View.VISIBLE);

        moveView(2);
        //下一步
        isSpeechRecogniseSuccess = false;
        speechPosition++;
        final List<ScriptResponseBean.DataBean.TalksBean> talks = mScriptResponseBean.getData().getTalks();
        // With 5 talks, moving from index 3 to 4 shows the finish button. Moving from 4 to 5 still
        // increments speechPosition but loads no talk.
        if (speechPosition == talks.size() - 1) {
            btn_finish_remote.setVisibility(View.VISIBLE);
        }
        if (speechPosition <= talks.size() - 1) {
            final ScriptResponseBean.DataBean.TalksBean bean = talks.get(speechPosition);
            mCurrentBean = bean;
            // Only the current talk is kept in the list. The adapter is refreshed at position 0 to
            // match.
            mAboutToPlayings.clear();
            mAboutToPlayings.add(bean);
            mScriptAdapter.notifyItemChanged(0);

            if (fl_remote.getVisibility() == View.INVISIBLE) {
                //人脸消失了则设置人脸可见
                fl_remote.setVisibility(View.VISIBLE);
            }

            //播放语音
            if (!isArtificial) {
                if (isOfflineMode)
                    mOfflineSpeechUtils.speechText(bean.getTalkContent(), bean.getId());
                else
                    mSpeechUtils.speechText(bean.getTalkContent(), null);
            }
            addPictureNodes(bean, 1);//单证展示
            judgeSign(bean);//是否是签名
            //小程序提醒
            noticeMiniProgram(1, bean.getId());
        }
    }

    /**
     * 根据步骤分配下一步的质检用户
     */
    private void reassign(ScriptResponseBean.DataBean.TalksBean bean) {

        String talkTarget = bean.getTalkTarget();
        if (!StrUtils.isEmpty(talkTarget) && !talkTarget.equals("agent")) { //非代理人用户
            if (!StrUtils.isEmpty(talkTarget) && talkTarget.equals("appnt")) {//投保人
                // For code "4" or "6", the applicant step uses mOrderSn instead of
                // applicant_userId.
                if ("4".equals(mCode) || "6".equals(mCode)) {
                    mCurrentSnatUserId = mOrderSn;
                } else {
                    mCurrentSnatUserId = applicant_userId;
                }
            } else if (!StrUtils.isEmpty(talkTarget) && talkTarget.equals("insured")) {//被保人
                String s_l = tv_location_insured.getText().toString();
                String s_n = tv_name_insured.getText().toString();
                // With no insured name and no location shown, the insured step falls back to the
                // applicant. It also falls back when insured_userId is empty.
                if (StrUtils.isEmpty(s_l) && StrUtils.isEmpty(s_n)) {
                    mCurrentSnatUserId = applicant_userId;
                } else {
                    if (!StrUtils.isEmpty(insured_userId)) {
                        mCurrentSnatUserId = insured_userId;
                    } else
                        mCurrentSnatUserId = applicant_userId;
                }
            }
        } else mCurrentSnatUserId = mOrderSn;

    }


}
