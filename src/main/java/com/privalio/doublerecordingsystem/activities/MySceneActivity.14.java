package com.privalio.doublerecordingsystem.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.request.SignVerifyRequestBean;
import com.privalio.doublerecordingsystem.models.request.UpdateDocsReadStatusRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignVerifyResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateDocsReadStatusResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.AudioDataSource;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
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

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener,OnRecogniseListener, OnSpeechFinishListener,OnRerecordListener,OnSpeedChangeListener,
        OnFaceResultListener,OnOfflineSpeechInitListener,OnLoadCardListener,OnUploadListener {

    private static final String TAG;

    private LinearLayout ll_parent_bg_cards;
    private SubsamplingScaleImageView img_show_card;
    private LinearLayout ll_sign_tips;

    private RadioGroup rg_projection_choices;
    private RadioButton rb_projection;

    private LinearLayout ll_documents_scene;
    private RecyclerView rv_remote;

    private LinearLayout ll_documents_screen_my_scene;
    private Button btn_next_documents_remote;
    private LinearLayout ll_documents_screen_remote;
    private TextView tv_time_documents_remote;

    private Button btn_next_remote;

    private TextView tv_card_tips_scene;

    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;

    // 当前听的进度
    private int speechPosition = 0;

    private String mOrderSn;

    private MySpeechRecogniseUtils mSpeechRecogniseUtils;

    private SpeechUtils mSpeechUtils;

    // 是否人工讲解 true:人工   false:机器
    private boolean isArtificial = false;

    private boolean isOcrSuccess = true;

    // 语言识别是否通过
    private boolean isSpeechRecogniseSuccess = false;

    // 每步检查结果
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();

    private ScriptResponseBean mScriptResponseBean;

    private ArrayList<ExpandableGroupEntity> mExpandableGroups;

    private ExpandableAdapter mExpandableAdapter;
    private int mGroupPosition=0;
    private int mChildPosition=0;

    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;

    private boolean isCopy=false;

    // 是否离线语音合成
    private boolean isOfflineMode=false;
    private OfflineSpeechUtils mOfflineSpeechUtils;

    /**
     * Stays false while a document projection wait is running, which blocks nextScript.
     */
    private boolean isCompleteWaitTime=true;

    private boolean isClickCopyText=false;

    private String mRole="";

    boolean isShowSwitchView=false;

    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;

    private boolean isShowCustodian = false;
    /**
     * Keys of the certificates shown so far. The size is compared with the per-role counts in
     * nextScript.
     */
    private HashMap<String,String> mCertificatesFlags=new HashMap<>();

    private boolean isRecof = false;


    private void updateReadStatus(String fileId) {
        UpdateDocsReadStatusRequestBean updateDocsReadStatusRequestBean = new UpdateDocsReadStatusRequestBean();
        updateDocsReadStatusRequestBean.setFileId(fileId);
        updateDocsReadStatusRequestBean.setReadFlag("Y");
        String json = JSON.toJSONString(updateDocsReadStatusRequestBean);
        LogUtils.d(TAG,"json------->"+json);
        RetrofitUtils.updateDocsReadStatus(json, new OnResultListener<UpdateDocsReadStatusResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this,"更新阅读状态中...");
            }

            @Override
            public void onSuccess(UpdateDocsReadStatusResponseBean updateDocsReadStatusResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                tv_time_documents_remote.setText("我已阅读");
                btn_next_documents_remote.setEnabled(true);

                // mGroupPosition and mChildPosition are read when the response arrives, not when
                // the request was sent.
                if (mExpandableAdapter!=null&&mExpandableGroups!=null&&!mExpandableGroups.isEmpty()){
                    ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                    ArrayList<ChildEntity> children = expandableGroupEntity.getChildren();
                    // A group with one file is marked read directly. Otherwise the group turns
                    // read only once every child is read.
                    if (children.size()==1){//只有一个文件 的情况

                        expandableGroupEntity.setRead(true);
                        mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                    }else {

                        children.get(mChildPosition).setRead(true);
                        boolean isReadALl=true;
                        for (int i = 0; i < children.size(); i++) {
                            ChildEntity childEntity1 = children.get(i);
                            LogUtils.d(TAG,"childEntity1.isRead()---->"+childEntity1.isRead());
                            if (!childEntity1.isRead()){
                                isReadALl=false;
                                break;
                            }
                        }
                        if (isReadALl){
                            expandableGroupEntity.setRead(true);
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }
                    }

                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialDialog(MySceneActivity.this, "再次更新", "取消", error, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // Retry resends the same fileId, with no retry limit.
                        updateReadStatus(fileId);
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

    private void replay() {
        // Only online narration is stopped here. Offline narration is left running.
        if (SpeechUtils.isReading&&!isOfflineMode) {
            mSpeechUtils.stop();
        }
        isRecof = false;
        AudioDataSource.getInstance().clearData();
        // Recognition is cancelled only in machine mode, matching where it is started.
        if (!isArtificial) {
            mSpeechRecogniseUtils.cancel();
        }
        // Hides every step-specific panel and returns to the plain script list with the next
        // button, so the replayed step starts from a clean screen.
        if (rg_projection_choices.getVisibility() == View.VISIBLE) {
            rg_projection_choices.setVisibility(View.GONE);
        }
        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE) {
            ll_parent_bg_cards.setVisibility(View.GONE);
        }
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }
        if (img_show_card.getVisibility() == View.VISIBLE) {
            img_show_card.setVisibility(View.GONE);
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
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (rv_remote.getVisibility() != View.VISIBLE) {
            rv_remote.setVisibility(View.VISIBLE);
        }
        if (btn_next_remote.getVisibility() != View.VISIBLE) {
            btn_next_remote.setVisibility(View.VISIBLE);
        }

        dispose();

        rv_remote.scrollToPosition(0);

        moveView(2);

        List<ScriptResponseBean.DataBean.TalksBean> talks1 = mScriptResponseBean.getData().getTalks();
        // Clamps the position to the last talk. For example, position 7 with 5 talks becomes 4.
        if (speechPosition > talks1.size() - 1) {
            speechPosition = talks1.size() - 1;
        }
        ScriptResponseBean.DataBean.TalksBean talksBean = talks1.get(speechPosition);
        if (!isArtificial) {
            if (isOfflineMode){
                // Offline narration starts after a 1-second countdown. Online narration starts at
                // once.
                RxUtils.countdown(1,TimeUnit.SECONDS,new OnCountdownListener() {
                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onComplete() {
                        mOfflineSpeechUtils.speechText(talksBean.getTalkContent(),talksBean.getId());
                        // Restarts the copy-status poll when copying was requested but is not done
                        // yet. Any running poll is disposed first.
                        if (isClickCopyText&&!isCopy){
                            if (countdown!=null&&!countdown.isDisposed()) {
                                LogUtils.d(TAG,"已创建，归0");
                                countdown.dispose();
                            }
                            updateCopyStatus();
                        }
                    }
                });
            }else {
                mSpeechUtils.speechText(talksBean.getTalkContent(), null);
                if (isClickCopyText&&!isCopy){
                    if (countdown!=null&&!countdown.isDisposed()) {
                        LogUtils.d(TAG,"已创建，归0");
                        countdown.dispose();
                    }
                    updateCopyStatus();
                }
            }
        }
    }

    private void judgeSign(ScriptResponseBean.DataBean.TalksBean bean) {
        String readDocOrSign = bean.getReadDocOrSign();
        int visibility = ll_sign_tips.getVisibility();
        // Empty or "N" hides the sign tips, and "Y" shows them. Any other value leaves the current
        // visibility unchanged.
        if (StrUtils.isEmpty(readDocOrSign) || "N".equals(readDocOrSign)) {
            if (visibility == View.VISIBLE) {
                ll_sign_tips.setVisibility(View.GONE);
            }
        } else if (!StrUtils.isEmpty(readDocOrSign) && "Y".equals(readDocOrSign)) {
            if (visibility == View.GONE) {
                ll_sign_tips.setVisibility(View.VISIBLE);
            }
        }
    }

    private void nextScript(int fromWhich) {

        LogUtils.d(TAG,"点击了。。。");
        // While machine narration is still speaking, the step cannot advance. Only a call with
        // fromWhich 1 shows the toast, so other callers are ignored silently. In manual mode
        // (isArtificial) this check never blocks.
        if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
            if (fromWhich == 1) {
                ToastUtils.show(this, "正在播放");
            }
            return;
        }

        // A step whose readDocType is set and not "0" must finish its document projection wait
        // first. isCompleteWaitTime gates it.
        if (mCurrentBean!=null&&!StrUtils.isEmpty(mCurrentBean.getReadDocType())&&!"0".equals(mCurrentBean.getReadDocType())&&!isCompleteWaitTime){
            ToastUtils.show(this,"请等待单证投屏后，再进行下一步操作");
            return;
        }

        // The certificate count check runs only when the step needs identification, the switch
        // view is shown and projection is selected. The map counts distinct keys, so showing the
        // same certificate twice adds nothing. Roles other than the three below are not checked.
        if (mCurrentBean!=null&&mCurrentBean.getIdentification()!=null&&mCurrentBean.getIdentification().equals("Y") && isShowSwitchView && rb_projection.isChecked()){
            if ("agent".equals(mRole)){
                // An agent needs at least 4 flags, an applicant 2, and an insured 4 with a
                // custodian or 2 without.
                if (mCertificatesFlags.size()<4){
                    ToastUtils.show(this,"请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                    return;
                }
            }else if ("appnt".equals(mRole)){
                if (mCertificatesFlags.size()<2){
                    ToastUtils.show(this,"请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                    return;
                }
            }else if ("insured".equals(mRole)){
                if (isShowCustodian){
                    if (mCertificatesFlags.size()<4){
                        ToastUtils.show(this,"请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                        return;
                    }
                }else {
                    if (mCertificatesFlags.size()<2){
                        ToastUtils.show(this,"请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                        return;
                    }
                }
            }
        }

        // Restarts the copy-status poll before the copy check below, so a copy finished on the
        // server can still be picked up. The old poll is disposed first so two never run at once.
        if (isClickCopyText&&!isCopy){
            if (countdown!=null&&!countdown.isDisposed()) {
                LogUtils.d(TAG,"已创建，归0");
                countdown.dispose();
            }
            updateCopyStatus();
        }

        String showRiskPrompt = mCurrentBean.getShowRiskPrompt();
        // A risk-prompt step stays blocked until isCopy is true.
        if (!StrUtils.isEmpty(showRiskPrompt)&&"Y".equals(showRiskPrompt)&&!isCopy  ) {
            ToastUtils.show(this, "请完成抄写，再点击下一步");
            return;
        }

        String signVerify = mCurrentBean.getSignVerify();
        // With no signVerify value the step advances directly. Otherwise the server decides first.
        if (!StrUtils.isEmpty(signVerify)) {
            doSignVerify(signVerify);
        } else {
            doNextIfSigned();
        }
    }

    /**
     * Handle of the running copy-status poll. It is null until the first poll starts, and disposed
     * before a new one replaces it.
     */
    Disposable countdown = null;

    private void updateCopyStatus() {

        if (mQueryDocumentsResponseBean!=null){
            String riskPromptType = mQueryDocumentsResponseBean.getData().getRiskPromptType();
            String readFlag = mQueryDocumentsResponseBean.getData().getReadFlag();
            // Polling starts only when a risk prompt type exists and the copy is still unread
            // ("N"). With no document response yet, nothing happens.
            if (!StrUtils.isEmpty(riskPromptType)&&!StrUtils.isEmpty(readFlag)&&"N".equals(readFlag)){
                // 次数，抄写状态自动更新
                int count = 300;

                // Polls the document status with queryDocuments(0) for up to 300 ticks, with 5
                // seconds passed as the spacing. The handle is kept in countdown so nextScript and
                // replay can cancel it.
                countdown = RxUtils.countdown(count,5, TimeUnit.SECONDS, new OnCountdownListener() {
                    @Override
                    public void onNext(Long aLong) {
                        LogUtils.d(TAG,"along----->"+aLong);
                        // The stop check reads mQueryDocumentsResponseBean, so polling ends only
                        // once that field holds a response whose readFlag is "Y".
                        if ("Y".equals(mQueryDocumentsResponseBean.getData().getReadFlag())){
                            if (countdown!=null&&!countdown.isDisposed()) {
                                countdown.dispose();
                            }
                        }else {
                            LogUtils.d(TAG,"along----->成功了1111");
                            queryDocuments(0);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    private void doSignVerify(String signVerify) {
        SignVerifyRequestBean signVerifyRequestBean = new SignVerifyRequestBean();
        signVerifyRequestBean.setOrderSn(mOrderSn);
        signVerifyRequestBean.setSignVerify(signVerify);

        RetrofitUtils.signVerify(JSON.toJSONString(signVerifyRequestBean), new OnResultListener<SignVerifyResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(SignVerifyResponseBean signVerifyResponseBean) {
                // Only a data value of exactly "N" blocks, showing the server message. Any other
                // value, including null, lets the step advance.
                if ("N".equals(signVerifyResponseBean.getData())) {
                    ToastUtils.show(MySceneActivity.this, signVerifyResponseBean.getMessage());
                } else {
                    doNextIfSigned();
                }
            }

            @Override
            public void onFail(String error) {
                DialogUtils.showSpecialDialog(MySceneActivity.this, "再次请求", "取消", error, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // Retry resends the same signVerify value and keeps no retry limit.
                        doSignVerify(signVerify);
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

    private void doNextIfSigned() {
        // Clears the recognition state and buffered audio before moving on, so the next step
        // starts with no audio from this one.
        isRecof=false;
        AudioDataSource.getInstance().clearData();
        if (!isArtificial) {
            mSpeechRecogniseUtils.cancel();
        }

        // One result is appended per completed step. Replaying a step adds none.
        CheckResultBean checkResultBean = new CheckResultBean();
        String autoNextStep = mCurrentBean.getAutoNextStep();
        checkResultBean.setTitle(mCurrentBean.getStep());
        // Auto-advancing steps are graded by speech recognition. Steps needing identification with
        // identityType "01" are graded by OCR. Every other step passes.
        if ("Y".equals(autoNextStep)) {
            checkResultBean.setQualified(isSpeechRecogniseSuccess);
        } else {
            // true：认证通过
            if ("Y".equals(mCurrentBean.getIdentification()) && "01".equals(mCurrentBean.getIdentityType())) {
                checkResultBean.setQualified(isOcrSuccess);
            } else {
                checkResultBean.setQualified(true);
            }
        }
        mResults.add(checkResultBean);

        nextScriptDetail();
    }

}
