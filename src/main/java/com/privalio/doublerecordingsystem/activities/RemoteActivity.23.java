package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.ChineseToFirstCharUtil;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastDialogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements
    View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
    OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener,
    OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG = RemoteActivity.class.getSimpleName();
    private RecyclerView img_remote;
    private RecyclerView rv_cash;

    private RecyclerView rv_remote;
    private WebView web_view;

    private LinearLayout ll_parent_bg_cards;
    private TextView tv_card_tips_remote;

    private LinearLayout ll_documents_screen_remote;
    private RadioGroup rg_projection_choices;
    private RadioButton rb_projection;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;

    private SubsamplingScaleImageView img_show_card;//显示证件图片
    private LinearLayout ll_documents_scene;
    private FrameLayout fl_documents_remote;

    private ScriptResponseBean mScriptResponseBean;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private int speechPosition = 0;
    //是否手动播放下一步
    private boolean isArtificial = false;

    private int ocrFlag = 0;
    private boolean isOcrSuccess = true;
    //语音识别是否成功
    private boolean isSpeechRecogniseSuccess = false;
    private String mTempCurrentSnatUserId = "";
    private String mCurrentSnatUserId;

    private String mCardBackUrl = "";
    private String mCurrentCardUrl = "";
    private int mCurrentType = 0;

    private FrameLayout fl_remote;
    private RelativeLayout rl_top_remote;
    private RelativeLayout rl_bottom_remote;
    private TRTCCloud mTRTCCloud;
    private String mOrderSn;
    private boolean isAutoShowCertificates = false;
    private volatile boolean isRecof = false;
    private String mRole = "";
    private String mRecogniseText;

    Disposable countdown = null;
    boolean isShowSwitchView = false;

    private void judgeWhetherRequireSpeechOrCertificatesRecognition(ScriptResponseBean.DataBean.TalksBean resultBean) {
        LogUtils.d(TAG, "resultBean.getIdentification()----->" + (resultBean.getIdentification() != null));
        LogUtils.d(TAG, "resultBean.getIdentification()----->" + ("Y".equals(resultBean.getIdentification())));

        if (resultBean.getIdentification() == null || !resultBean.getIdentification().equals("Y")) {
            if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
                ll_documents_screen_remote.setVisibility(View.GONE);
            }
            if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
                ll_documents_screen_my_scene.setVisibility(View.GONE);
            }
            if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE){
                ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
            }
            if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE){
                ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
            }
            if (img_show_card.getVisibility() == View.VISIBLE) {
                img_show_card.setVisibility(View.GONE);
            }

            //是否自动播放下一步
            String autoNextStep = resultBean.getAutoNextStep();
            //不是手动点击播放下一步
            if (!isArtificial) {
                //正在朗读时不开始识别
                if (SpeechUtils.isReading && (mOfflineSpeechUtils == null || mOfflineSpeechUtils.isSpeaking())) {
                    return;
                }
                //自动播放下一步-Y
                if (!StrUtils.isEmpty(autoNextStep)) {
                    if ("Y".equals(autoNextStep)) {
                        isRecof = true;
                        List<String> recognition = resultBean.getRecognition();
                        if (recognition != null && !recognition.isEmpty()) {
                            mRecogniseText = recognition.get(0);
                            mRecogniseText = ChineseToFirstCharUtil.getSpells(mRecogniseText);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mSpeechRecogniseUtils.startRecognize(mRecogniseText);
                                }
                            }).start();
                        }
                    }
                }
            }
            return;
        }

        //需要证件识别
        isAutoShowCertificates = true;
        //证件尚未识别成功
        isOcrSuccess = false;
        //重置
        ocrFlag = 0;
        fl_remote.setVisibility(View.INVISIBLE);
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
            mCurrentSnatUserId = mTempCurrentSnatUserId;
            if (mCurrentSnatUserId != null
                    && (StrUtils.isEmpty(mTempCurrentSnatUserId) || !mCurrentSnatUserId.equals(mOrderSn))) {
                mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
            } else {
                mTRTCCloud.snapshotVideo(null, 0, this);
            }
        }
        if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.VISIBLE);
        }
        UIUtils.setLayoutParams(this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
        String flag = "";
        //通知小程序切换状态
        noticeMiniProgram(10, "");
        String object = resultBean.getIdentifyObject();
        if (object != null) {
            LogUtils.d(TAG, "identifyObject----->" + object);
            String identityType = resultBean.getIdentityType();
            if ("appnt".equals(object)) {
                //投保人
                mRole = "appnt";
                flag = "6";
            } else if ("insured".equals(object) || "insured,guardian".equals(object)) {
                //被保人以及被保人和监护人
                mRole = "insured";
                flag = "6";
            } else if ("agent".equals(object)) {
                //代理人
                mRole = "agent";
                flag = "5";
            }

            querySwitchInfo(flag, identityType, object);
        }

    }

    /**
     * 设置MaxFlingVelocity
     */
    private void querySpeedLimit() {
        RetrofitUtils.querySwitchInfo(mOrderSn, "9", new OnResultListener<QuerySwitchInfoResponseBean>() {

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QuerySwitchInfoResponseBean mData) {
                String enable = mData.getData().getEnable();
                //限制MaxFlingVelocity
                if ("1".equals(enable)) {
                    setMaxFlingVelocity(img_remote, 150);
                    setMaxFlingVelocity(rv_cash, 150);
                    web_view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                float y = web_view.getScrollY() + web_view.getHeight();
                                if (y > oldScrollY) {
                                    float v1 = y - oldScrollY;
                                    if (v1 >= 150) {
                                        web_view.scrollBy((int) event.getX(), 150);
                                    } else {
                                        web_view.scrollBy((int) event.getX(), (int) v1);
                                    }
                                } else {
                                    float v1 = oldScrollY - y;
                                    if (v1 >= 150) {
                                        web_view.scrollBy((int) event.getX(), -150);
                                    } else if (v1 == 0) {
                                        web_view.scrollBy((int) event.getX(), 0);
                                    } else {
                                        web_view.scrollBy((int) event.getX(), (int) -v1);
                                    }
                                }
                                return true;
                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                oldScrollY = web_view.getScrollY() + web_view.getHeight();
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        try {
            Field field = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void querySwitchInfo(final String flag, final String identifyType, final String identifyObject) {
        RetrofitUtils.querySwitchInfo(mOrderSn, flag, new OnResultListener<QuerySwitchInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QuerySwitchInfoResponseBean mData) {
                QuerySwitchInfoResponseBean.DataBean data = mData.getData();
                LogUtils.d(TAG, "data----->" + data);
                String enable = data.getEnable();
                if (StrUtils.isEmpty(enable)) {
                    isShowSwitchView = true;
                } else {
                    if ("1".equals(enable)) {
                        isShowSwitchView = true;
                    } else if ("0".equals(enable)) {
                        isShowSwitchView = false;
                    }
                }
                postCertificateImages(identifyType, identifyObject, isShowSwitchView);
            }

            @Override
            public void onFail(String error) {
                DialogUtils.showSpecialSingleDialog(RemoteActivity.this, "提示", error, "再次尝试", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        querySwitchInfo(flag, identifyType, identifyObject);
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 根据开关显示证件投屏或提示选择证件
     *
     * @param identifyObject agent:代表所识别对象是代理人、appnt:代表所识别对象是投保人、insured:代表所识别对象是被保人
     */
    private void postCertificateImages(String identifyType, String identifyObject, boolean isShowSwitchView) {
        LogUtils.d(TAG, "identifyType----->" + identifyType);
        LogUtils.d(TAG, "identifyObject----->" + identifyObject);
        if (isShowSwitchView) {
            if (rg_projection_choices.getVisibility() != View.VISIBLE) {
                rg_projection_choices.setVisibility(View.VISIBLE);
            }
            rb_projection.setChecked(true);
            if (ll_documents_screen_remote.getVisibility() != View.VISIBLE) {
                ll_documents_screen_remote.setVisibility(View.VISIBLE);
            }
            if ("agent".equals(identifyObject)) {
                mCurrentCardUrl = mCardBackUrl;
                mCurrentType = 2;
                showAutoFullAgentCertificates(2);
            } else if ("appnt".equals(identifyObject)) {
                //投保人
                showAutoFullOtherCertificates("1");
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                //被保人以及被保人监护人
                showAutoFullOtherCertificates("3");
            }
        } else {
            if (rg_projection_choices.getVisibility() == View.VISIBLE) {
                rg_projection_choices.setVisibility(View.GONE);
            }
            //隐藏满屏证件图片view
            int visibility = ll_documents_screen_remote.getVisibility();
            int visibility1 = ll_documents_screen_my_scene.getVisibility();
            if (visibility == View.VISIBLE) {
                ll_documents_screen_remote.setVisibility(View.GONE);
            }
            if (visibility1 == View.VISIBLE) {
                ll_documents_screen_my_scene.setVisibility(View.GONE);
            }
            if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
                ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
            }
            if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE){
                ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
            }

            if (ll_parent_bg_cards.getVisibility() != View.VISIBLE) {
                ll_parent_bg_cards.setVisibility(View.VISIBLE);
            }

            if (tv_card_tips_remote.getVisibility() != View.VISIBLE) {
                tv_card_tips_remote.setVisibility(View.VISIBLE);
            }

            String text = "";
            if ("agent".equals(identifyObject)) {
                text = "请销售人员选择相关证件进行展示";
            } else if ("appnt".equals(identifyObject)) {
                //投保人
                text = "请投保人选择相关证件进行展示";
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                //被保人以及被保人监护人
                text = "请被保人选择相关证件进行展示";
            }
            tv_card_tips_remote.setText(text);
        }
    }

    /**
     * 倒计时5秒后视为证件识别成功
     */
    public void checkOCRByServer(Bitmap backUrl, String mOcrDataMain, String isShow, String filepath) {
        RxUtils.countdown(5, TimeUnit.SECONDS, new OnCountdownListener() {
            @Override
            public void onNext(Long seconds) {

            }

            @Override
            public void onComplete() {
                RxUtils.switchThread(new OnSwitchListener() {
                    @Override
                    public void onSwitch() {
                        ProgressDialogUtils.getInstance().dismiss();
                        ToastUtils.show(RemoteActivity.this, "证件识别成功");
                        isOcrSuccess = true;
                    }
                });
            }
        });
    }

    private String changeIdentityType(String identityType) {
        if ("0".equals(identityType)) {
            return "appnt";
        } else if ("1".equals(identityType)) {
            return "insured";
        } else if ("2".equals(identityType)) {
            return "agent";
        }
        return null;
    }

    private void showIdentityCard(String identityType) {
        if (!TextUtils.isEmpty(identityType)) {
            if (identityType.equals("appnt") || identityType.equals("insured")) {
            } else if (identityType.equals("agent")) {
            }
        }
    }

    private float oldScrollY = 0f;

    @Override
    public void onSuccess(String speechResultStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "识别通过");
                isSpeechRecogniseSuccess = true;
                isRecof = false;
                ToastDialogUtils.showToastDialog(RemoteActivity.this, 1);
                if (speechPosition == mScriptResponseBean.getData().getTalks().size() - 1) {
                    //已是最后一条话术
                    return;
                }
                nextScript(2);
            }
        });

    }

    @Override
    public void onFail(AudioRecognizeRequest audioRecognizeRequest, ClientException clientException, ServerException serverException) {
        isSpeechRecogniseSuccess = false;
        isRecof = false;
        mSpeechRecogniseUtils.cancel();
    }

}
