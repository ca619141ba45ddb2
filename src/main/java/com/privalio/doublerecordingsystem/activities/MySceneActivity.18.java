package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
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
import com.privalio.doublerecordingsystem.widgets.FlowLayout;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 现场视频连线界面
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,  TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG = MySceneActivity.class.getSimpleName();

    private TXCloudVideoView tx_local;
    private LinearLayout ll_parent_bg_cards;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;//投保人上传页面
    private LinearLayout ll_insured_documents_screen_my_scene;//被保人上传页面
    private SubsamplingScaleImageView img_show_card;
    private TextView tv_card_tips_scene;
    private TextView tv_sign_tips_scene;
    private LinearLayout ll_documents_scene;
    private TextView tv_status_same_frame;//当前同框状态（已同框或未同框）
    private RadioButton rb_projection;
    private RelativeLayout rl_bottom_remote;
    private RecyclerView rv_remote;
    private FrameLayout fl_documents_remote;
    private String mRecogniseText;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private ScriptResponseBean mScriptResponseBean;
    private FlowLayout flow_layout_scene;
    private String text;
    private ArrayList<Bitmap> bitmaps;
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private TextView title_copy_scene;
    private int speechPosition = 0;
    private boolean isArtificial = false;
    private SpeechUtils mSpeechUtils;
    private boolean isOcrSuccess = true;
    private boolean isSpeechRecogniseSuccess = false;
    private String mOrderSn;
    private String mCardBackUrl = "";
    private String mCurrentCardUrl = "";
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private LinearLayout ll_documents_screen_remote;
    private boolean isOfflineMode = false;
    private int speedMode = 1;
    private boolean isAutoShowCertificates = false;
    private RadioGroup rg_projection_choices;
    private String mRole = "";
    boolean isShowSwitchView = false;
    Disposable countdown = null;

    private void judgeWhetherRequireSpeechOrCertificatesRecognition(ScriptResponseBean.DataBean.TalksBean bean) {
        //判断是否需要证件识别
        if (bean.getIdentification() != null && bean.getIdentification().equals("Y")) {
            isAutoShowCertificates = true;//该步骤需要自动展示证件
            isOcrSuccess = false;
            rv_remote.setVisibility(View.INVISIBLE);

            //隐藏文稿
            if (ll_documents_scene.getVisibility() == View.VISIBLE) {
                ll_documents_scene.setVisibility(View.GONE);
            }
            //隐藏远端文稿
            if (fl_documents_remote.getVisibility() == View.VISIBLE) {
                fl_documents_remote.setVisibility(View.GONE);
            }
            //显示底部工具栏
            if (rl_bottom_remote.getVisibility() == View.GONE) {
                rl_bottom_remote.setVisibility(View.VISIBLE);
            }
            //隐藏文稿签名提示
            if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
                tv_sign_tips_scene.setVisibility(View.GONE);
            }
            //调整摄像头大小
            if (tx_local.getLayoutParams().width != LinearLayout.LayoutParams.MATCH_PARENT) {
                scaleCameraView(1);
            }

            //是否识别证件（Y或N）  identifyObject：识别人（appnt、insured、insured,guardian、agent）    identityType：证件类型（身份证、户口簿、护照等）
            String identifyObject = bean.getIdentifyObject();
            if (identifyObject != null) {
                LogUtils.d(TAG, "identifyObject----->" + identifyObject);
                String identityType = bean.getIdentityType();
                String flag = "";
                if ("appnt".equals(identifyObject)) {
                    mRole = "appnt";
                    flag = "6";
                } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                    mRole = "insured";
                    flag = "6";
                } else if ("agent".equals(identifyObject)) {
                    mRole = "agent";
                    flag = "5";
                }
                querySwitchInfo(flag, identityType, identifyObject);
            }
            return;
        } else {
            if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
                ll_documents_screen_remote.setVisibility(View.GONE);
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
            if (img_show_card.getVisibility() == View.VISIBLE) {
                img_show_card.setVisibility(View.GONE);
            }
        }

        String isAutoNextStep = bean.getAutoNextStep();//是否自动下一步

        if (!isArtificial) {//如果用户没有点“人工”按钮 （即不用人工播报）

            if (SpeechUtils.isReading) {

                //离线播报不可用或正在播报时不进行识别
                if (mOfflineSpeechUtils == null || mOfflineSpeechUtils.isSpeaking()) {
                    return;
                }
            }

            if (!StrUtils.isEmpty(isAutoNextStep) && "Y".equals(isAutoNextStep)) {//自动下一步，开始语音识别
                isRecof = true;
                List<String> recognitionList = bean.getRecognition();
                if (recognitionList != null && !recognitionList.isEmpty()) {
                    mRecogniseText = recognitionList.get(0);
                    mRecogniseText = ChineseToFirstCharUtil.getSpells(mRecogniseText);
                    LogUtils.d(TAG, "mRecogniseText----->" + mRecogniseText);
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

    private void querySwitchInfo(String flag, String identifyType, String identifyObject) {
        RetrofitUtils.querySwitchInfo(mOrderSn, flag, new OnResultListener<QuerySwitchInfoResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "查询数据中...");
            }

            @Override
            public void onSuccess(QuerySwitchInfoResponseBean bean) {
                ProgressDialogUtils.getInstance().dismiss();
                QuerySwitchInfoResponseBean.DataBean data = bean.getData();
                LogUtils.d(TAG, "data----->" + data);
                String enable = data.getEnable();
                if (StrUtils.isEmpty(enable)) {
                    isShowSwitchView = true;
                } else if ("1".equals(enable)) {
                    isShowSwitchView = true;
                } else if ("0".equals(enable)) {
                    isShowSwitchView = false;
                }
                postCertificateImages(identifyType, identifyObject, isShowSwitchView);
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialSingleDialog(MySceneActivity.this, "提示", msg, "再次尝试", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        querySwitchInfo(flag,identifyType,identifyObject);
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void addViews() {
        if (StrUtils.isEmpty(text)) {
            return;
        }
        title_copy_scene.setText("请抄录风险提示语录(1/" + text.length() + ")");
        List<String> list = new ArrayList<>();
        imageViews = new ArrayList<>();
        textViews = new ArrayList<>();
        bitmaps = new ArrayList<>();
        LinearLayout.LayoutParams flowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        flow_layout_scene.setLayoutParams(flowLayoutParams);
        for (int i = 0; i < text.length(); ) {
            if (i + 1 <= text.length()) {
                list.add(text.substring(i, i + 1));
            }
            i++;
        }

        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(60, LinearLayout.LayoutParams.WRAP_CONTENT);
        topViewParams.gravity = Gravity.CENTER;
        topViewParams.setMargins(10, 0, 10, 0);

        LinearLayout.LayoutParams bottomViewParams = new LinearLayout.LayoutParams(60, 60);
        bottomViewParams.setMargins(10, 5, 10, 0);

        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flParams.setMargins(0, 10, 0, 0);
        if (flow_layout_scene != null) {
            flow_layout_scene.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(flParams);
            TextView textView = new TextView(this);
            textView.setText(list.get(i));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(topViewParams);
            textViews.add(textView);
            ImageView imageView = new ImageView(this);
            imageView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_copy));
            imageView.setLayoutParams(bottomViewParams);
            imageViews.add(imageView);
            linearLayout.addView(textView);
            linearLayout.addView(imageView);
            flow_layout_scene.addView(linearLayout);
        }
    }

    private boolean isRecof = false;

    //显示需要上传的证件
    private void postCertificateImages(String identifyType, String identifyObject, boolean isShowOtherCertificates) {
        LogUtils.d(TAG, "identifyType----->" + identifyType);
        LogUtils.d(TAG, "identifyObject----->" + identifyObject);
        //识别类型  识别人
        if (isShowOtherCertificates) {//显示三方引导视频
            if (rg_projection_choices.getVisibility() != View.VISIBLE) {
                rg_projection_choices.setVisibility(View.VISIBLE);
            }
            rb_projection.setChecked(true);
            if (ll_documents_screen_remote.getVisibility() != View.VISIBLE) {
                ll_documents_screen_remote.setVisibility(View.VISIBLE);
            }

            if ("agent".equals(identifyObject)) {//业务员
                if (ll_documents_screen_my_scene.getVisibility() != View.VISIBLE) {
                    ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                }
                mCurrentCardUrl = mCardBackUrl;
                showAutoFullAgentCertificates(2);
            } else if ("appnt".equals(identifyObject)) {//投保人
                if (ll_applicant_documents_screen_my_scene.getVisibility() != View.VISIBLE) {
                    ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                }
                showAutoFullOtherCertificates("1");
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {//被保人
                if (ll_insured_documents_screen_my_scene.getVisibility() != View.VISIBLE) {
                    ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                }
                showAutoFullOtherCertificates("3");
            }
        } else {//只上传双录证件

            if (rg_projection_choices.getVisibility() == View.VISIBLE) {
                rg_projection_choices.setVisibility(View.GONE);
            }

            int ll_documents_screen_remote_visibility = ll_documents_screen_remote.getVisibility();
            int ll_documents_screen_my_scene_visibility = ll_documents_screen_my_scene.getVisibility();
            //先隐藏引导视频页面
            if (ll_documents_screen_remote_visibility == View.VISIBLE) {
                ll_documents_screen_remote.setVisibility(View.GONE);
            }
            if (ll_documents_screen_my_scene_visibility == View.VISIBLE) {
                ll_documents_screen_my_scene.setVisibility(View.GONE);
            }
            if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
                ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
            }
            if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
                ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
            }

            //显示双录证件
            if (ll_parent_bg_cards.getVisibility() != View.VISIBLE) {
                ll_parent_bg_cards.setVisibility(View.VISIBLE);
            }
            if (tv_card_tips_scene.getVisibility() != View.VISIBLE) {
                tv_card_tips_scene.setVisibility(View.VISIBLE);
            }
            String str = "";
            if ("agent".equals(identifyObject)) {
                str = "请销售人员选择相关证件进行展示";
            } else if ("appnt".equals(identifyObject)) {
                str = "请投保人选择相关证件进行展示";
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                str = "请被保人选择相关证件进行展示";
            }
            tv_card_tips_scene.setText(str);
        }
    }

    private boolean isFirstInitOffLineFailed = true;

    public void checkOCRByServer(Bitmap bitmap, String uuid, String dinst, String kinfo) {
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
                        ToastUtils.show(MySceneActivity.this, "证件识别成功");
                        isOcrSuccess = true;
                    }
                });
            }
        });
    }

    @Override
    public void onSuccess(String recogniseReuslt) {
        LogUtils.d(TAG, "当前线程----->" + Thread.currentThread().getName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isRecof = false;
                isSpeechRecogniseSuccess = true;
                mSpeechRecogniseUtils.stop();
                ToastDialogUtils.showToastDialog(MySceneActivity.this, 1);
                if (speechPosition == mScriptResponseBean.getData().getTalks().size() - 1) {
                    return;
                }
                nextScript(2);
            }
        });
    }

    @Override
    public void onFail(AudioRecognizeRequest audioRecognizeRequest, ClientException clientException, ServerException serverException) {

        if (serverException != null) {

            String errorStr = serverException.toString();
            LogUtils.d(TAG, "识别状态：失败," + errorStr);

            if (!StrUtils.isEmpty(errorStr) && errorStr.contains("4008")) {
                isSpeechRecogniseSuccess = false;
                isRecof = false;
                mSpeechRecogniseUtils.cancel();
            }
        }
    }

    @Override
    public void onRerecord() {
        saveVideoInfo(null);
        finish();
    }

    @Override
    public void onSpeedChange(int speechStatus) {
        if (isOfflineMode) {//离线模式

            if ("OnePlus".equals(Build.BRAND)) {
                if (speechStatus == 2) {//正常
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 1.0f) {
                        return;
                    }
                    speedMode = 1;
                    mOfflineSpeechUtils.setSpeed(1.0f);
                    String currentText = getTip();
                    mOfflineSpeechUtils.speechText(currentText, "0");
                } else if (speechStatus == 3) {//快速
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 1.5f) {
                        return;
                    }
                    speedMode = 2;
                    mOfflineSpeechUtils.setSpeed(1.5f);
                    String currentText = getTip();
                    mOfflineSpeechUtils.speechText(currentText, "0");
                } else if (speechStatus == 1) {//人工
                    isArtificial = true;
                    mOfflineSpeechUtils.setSpeed(0.0f);
                    mOfflineSpeechUtils.stop();
                }
            } else {

                if (speechStatus == 2) {//正常
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 1.5f) {
                        return;
                    }
                    speedMode = 1;
                    mOfflineSpeechUtils.setSpeed(1.5f);
                    String currentText = getTip();
                    mOfflineSpeechUtils.speechText(currentText, "0");
                } else if (speechStatus == 3) {//快速
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 2.2f) {
                        return;
                    }
                    speedMode = 2;
                    mOfflineSpeechUtils.setSpeed(2.2f);
                    String currentText = getTip();
                    mOfflineSpeechUtils.speechText(currentText, "0");
                } else if (speechStatus == 1) {//人工
                    isArtificial = true;
                    mOfflineSpeechUtils.setSpeed(0.0f);
                    mOfflineSpeechUtils.stop();
                }
            }

        } else {//在线模式

            mSpeechUtils.stop();
            mSpeechUtils.release();

            if (speechStatus == 2) {//正常
                isArtificial = false;
                LogUtils.d(TAG, "speed---->" + mSpeechUtils.getSpeed());
                if ("6".equals(mSpeechUtils.getSpeed())) {
                    return;
                }
                speedMode = 1;
                mSpeechUtils.setSpeed("6");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
                String currentText = getTip();
                mSpeechUtils.speechText(currentText, null);
            } else if (speechStatus == 3) {//快速
                isArtificial = false;
                LogUtils.d(TAG, "speed---->" + mSpeechUtils.getSpeed());
                if ("10".equals(mSpeechUtils.getSpeed())) {
                    return;
                }
                speedMode = 2;
                mSpeechUtils.setSpeed("10");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
                String currentText = getTip();
                mSpeechUtils.speechText(currentText, null);
            } else if (speechStatus == 1) {//人工
                mSpeechUtils.setSpeed("0");
                isArtificial = true;
            }
        }
    }

    @Override
    public void onFaceResult(int faceCount) {
        if (faceCount <= 1) {
            tv_status_same_frame.setText("未同框");
            tv_status_same_frame.setTextColor(Color.parseColor("#FF5458"));
        } else {
            tv_status_same_frame.setText("同框中");
            tv_status_same_frame.setTextColor(Color.parseColor("#00D6A9"));
        }
    }

    @Override
    public void OnOfflineSpeechInitSuccess() {
        isOfflineMode = true;
        String currentText = getTip();
        mOfflineSpeechUtils.speechText(currentText, "0");
    }

    @Override
    public void OnOfflineSpeechInitFail(String error) {
        LogUtils.d(TAG, "error---->" + error);
        isOfflineMode = false;
        if (isFirstInitOffLineFailed) {
            isFirstInitOffLineFailed = false;
            speedMode = 1;
            mSpeechUtils = new SpeechUtils();
            mSpeechUtils.setSpeed("6");
            mSpeechUtils.setOnSpeechFinishListener(this);
            mSpeechUtils.init(this);
            String currentText = getTip();
            mSpeechUtils.speechText(currentText, null);
        } else {
            DialogUtils.showSingleDialog(this, error + "，请点击屏幕下方播报模式按钮，选择在线播报模式", new OnSingleDialogListener() {
                @Override
                public void onSingleClick() {
                    DialogUtils.dismiss();
                }
            });
        }

    }

}
