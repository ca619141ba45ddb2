/*
 * Runs a pre-recording environment check and then hands the user on to the next recording screen.
 * The checks cover battery, storage, speaker volume, a network item that always passes, uploaded
 * certificates and offline text-to-speech start-up. onCreate binds the views, then iniData reads
 * the intent extras, shows or hides the optional step indicators and builds the check items. The
 * list is only filled once OfflineSpeechUtils reports whether the speech engine started. When the
 * user proceeds, next() may first offer engine install or settings flows, which come back through
 * onActivityResult and onRequestPermissionsResult and re-run the checks via reCheck. It then
 * resets the invite on the server and routes with goToNext, which forwards the same extras and
 * finishes this screen.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.EnvironmentCheckAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnCopyListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnMultiDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.normal.TestBean;
import com.privalio.doublerecordingsystem.models.request.QueryRoomPolicyByOrderSnRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.ResetInviteResponseBean;
import com.privalio.doublerecordingsystem.utils.AppUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.PackageUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * description：环境检测界面
 */
public class EnvironmentalTestActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "EnvironmentalTestActivity";
    /**
     * Its text is chosen in iniData from mFlag and isShowNewSignLayout.
     */
    private TextView tv_record;//录音操作
    /**
     * Step indicator views; this class only shows or hides the middle and second-middle views
     * together with their gray image and label.
     */
    private View start_view;
    private View middle_view;
    private View second_middle_view;
    private View third_middle_view;
    private View end_view;
    private ImageView img_environment;
    private ImageView img_gray;
    private ImageView second_img_gray;
    private ImageView third_img_gray;
    private TextView tv_file_read;
    private TextView tv_take_photo;
    private ConstraintLayout ll_guide_scene;
    private ConstraintLayout ll_guide;
    /**
     * Intent code; in remote mode (mFlag 2) the values "1" to "3" hide both optional steps in
     * iniData, and the values "4" to "6" send judgeRouting through enterNext.
     */
    private String mCode;
    private RecyclerView rvTest;
    /**
     * The single list instance given to EnvironmentCheckAdapter; reCheck clears and refills this
     * same list, so the adapter only needs notifyDataSetChanged to see the new rows.
     */
    private ArrayList<TestBean> tests;
    /**
     * Defaults to -1 when the extra is missing; only the values 1 and 2 are branched on, and any
     * other value gets an empty analytics record mode and leaves the step layout untouched.
     */
    private int mFlag = -1;//判断这次是现场录音还是远程录音
    private String mOrderSn;
    private String mBussNo;
    private String mSourceFlag;
    private String mRoomId;
    private Button btn_recheck_test;
    private Button btn_goRecord_test;
    private ImageButton ib_back_settings;
    /**
     * Starts true for each check run and is cleared by a failing battery, storage, volume or
     * certificates check; the text-to-speech result never changes it.
     */
    private boolean isPassTest;
    private EnvironmentCheckAdapter checkAdapter;
    /**
     * Response received under the bundle key "must"; read by switchLayout, isShowSelfLayout and
     * enterNext, replaced when queryMustReadCode succeeds, and forwarded unchanged by goToNext.
     */
    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;
    /**
     * Drives the certificates check item directly; false fails the whole check.
     */
    private boolean isCertificates;
    private String applicant;
    private String insured;
    private boolean isShareMiniProgram = false;
    private boolean isRerecord = false;//是否为重录
    private String confNo;
    private String riskName;
    private String comCode;

    private String simpleFlag;//判断是否为简易双录进入的双录
    private String manager;

    private String insuranceCompany;
    private boolean is_bulu;
    /**
     * Created once in iniData and reused for every later engine start; it is released before
     * reCheck starts it again, before leaving through next(), and in onDestroy.
     */
    private OfflineSpeechUtils mOfflineSpeechUtils;
    /**
     * Written by every engine start callback; next() branches on it, and goToNext forwards it to
     * the following screen.
     */
    private boolean isSupportOfflineTTS = false;//是否支持离线TTS
    /**
     * Set when the user declines installing or configuring the engine, or when copying the
     * installer fails; after that next() skips the engine prompt and goes straight to resetInvite.
     */
    private boolean isCLickCancel = false;
    /**
     * Request code for the system text-to-speech settings screen; onActivityResult restarts the
     * engine when this code returns.
     */
    private static final int OFFLINE_SETTINGS_CODE = 10002;
    /**
     * Chooses the record label text in iniData and is forwarded to the next screen.
     */
    private boolean isShowNewSignLayout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before iniData, because iniData sets texts and visibility on the views
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environmental_test);
        // Registers with ActivityManager; onDestroy removes the entry again.
        ActivityManager.getInstance().addActivity(this);
        initView();
        iniData();
    }

    protected void initView() {
        rvTest = findViewById(R.id.rv_test);
        btn_recheck_test = findViewById(R.id.btn_recheck_test);
        btn_goRecord_test = findViewById(R.id.btn_goRecord_test);
        ib_back_settings = findViewById(R.id.ib_back_settings);
        start_view = findViewById(R.id.start_view);
        middle_view = findViewById(R.id.middle_View);
        second_middle_view = findViewById(R.id.second_middle_View);
        third_middle_view = findViewById(R.id.third_middle_View);
        end_view = findViewById(R.id.end_View);
        ll_guide_scene = findViewById(R.id.ll_guide_scene);
        ll_guide = findViewById(R.id.ll_guide);
        tv_file_read = findViewById(R.id.tv_file_read);
        tv_take_photo = findViewById(R.id.tv_take_photo);
        tv_record = findViewById(R.id.tv_record);
        img_environment = findViewById(R.id.img_environment);
        img_gray = findViewById(R.id.img_gray);
        second_img_gray = findViewById(R.id.second_img_gray);
        third_img_gray = findViewById(R.id.third_img_gray);
        // All three buttons share this activity's onClick, which dispatches on the view id.
        btn_recheck_test.setOnClickListener(this);
        btn_goRecord_test.setOnClickListener(this);
        ib_back_settings.setOnClickListener(this);
    }

    protected void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing flag extra leaves mFlag at -1, which matches neither branch below.
            mFlag = intent.getIntExtra("flag", -1);
            Bundle bundle = intent.getBundleExtra("bundle");
            // Reads the "bundle" extra and its "must" parcelable without a null check, so callers
            // must supply both; the data object is what switchLayout inspects.
            mQueryRoomPolicyByOrderSnResponseBean = bundle.getParcelable("must");
            QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
            mCode = intent.getStringExtra("code");
            mOrderSn = intent.getStringExtra("orderSn");
            mSourceFlag = intent.getStringExtra("sourceFlag");
            isCertificates = intent.getBooleanExtra("certificates", false);
            applicant = intent.getStringExtra("applicant");
            insured = intent.getStringExtra("insured");
            mBussNo = intent.getStringExtra("bussNo");
            isRerecord = intent.getBooleanExtra("isRerecord", false);
            confNo = intent.getStringExtra("confNo");
            riskName = intent.getStringExtra("riskName");
            comCode = intent.getStringExtra("comCode");
            insuranceCompany = intent.getStringExtra("insuranceCompany");
            is_bulu = intent.getBooleanExtra("is_bulu", false);
            isShowNewSignLayout = intent.getBooleanExtra("isShowNewSignLayout", false);
            // On-site mode labels the record step by isShowNewSignLayout; every other mode uses
            // the invite label.
            if (mFlag == 1) {
                if (isShowNewSignLayout) {
                    tv_record.setText("进入双录");
                } else {
                    tv_record.setText("投/被保人签字");
                }
            } else {
                tv_record.setText("邀请双录");
            }
            //判断是否为简化版双录
            simpleFlag = intent.getStringExtra("simpleFlag");
            // manager is only read, and later only forwarded, when simpleFlag is exactly "1".
            if ("1".equals(simpleFlag)) {
                manager = intent.getStringExtra("manager");
            }
            // On-site mode always lets switchLayout decide the steps. Remote mode hides both
            // optional steps for codes "1" to "3" whatever the data holds, and uses switchLayout
            // for any other code. Other flag values leave the layout as inflated.
            if (mFlag == 1) {
                switchLayout(data);
            } else if (mFlag == 2) {
                if ("1".equals(mCode) || "2".equals(mCode) || "3".equals(mCode)) {
                    middle_view.setVisibility(View.GONE);
                    img_gray.setVisibility(View.GONE);
                    tv_file_read.setVisibility(View.GONE);
                    second_middle_view.setVisibility(View.GONE);
                    second_img_gray.setVisibility(View.GONE);
                    tv_take_photo.setVisibility(View.GONE);
                } else {
                    switchLayout(data);
                }
            }
        }
        tests = new ArrayList<>();
        tests.clear();
        // Each of the checks below may clear this; it is never set back to true within one run.
        isPassTest = true;
        TestBean electricity = new TestBean();
        electricity.setText("手机电量检测充足");
        int currentBatteryLevel = InfoUtils.getCurrentBatteryLevel(this);
        LogUtils.d(TAG, "currentBatteryLevel---->" + currentBatteryLevel);
        // The level must be strictly above 20, so 20 fails and 21 passes.
        if (currentBatteryLevel > 20) {
            electricity.setSuccess(true);
        } else {
            electricity.setSuccess(false);
            electricity.setFailReason("手机电量不足");
            isPassTest = false;
        }
        TestBean storage = new TestBean();
        storage.setText("手机存储容量检测");
        // The value from InfoUtils.queryStorage must be strictly greater than 2; exactly 2 fails.
        if (InfoUtils.queryStorage() > 2) {
            storage.setSuccess(true);
        } else {
            storage.setSuccess(false);
            storage.setFailReason("手机内存不足");
            isPassTest = false;
        }
        TestBean speaker = new TestBean();
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A volume of 0 fails the check; 1 to 4 passes but shows a warning toast; 5 or more passes
        // silently.
        if (currentVolume == 0) {
            ToastUtils.show(this, "扬声器已关闭");
            isPassTest = false;
            speaker.setSuccess(false);
            speaker.setFailReason("扬声器关闭");
        } else if (currentVolume > 0 && currentVolume < 5) {
            ToastUtils.show(this, "请调大扬声器音量");
            speaker.setSuccess(true);
        } else {
            speaker.setSuccess(true);
        }
        speaker.setText("扬声器音量检测");
        TestBean network = new TestBean();
        // The network item is always marked successful; no measurement is made here.
        network.setSuccess(true);
        network.setText("网络宽带检测");
        //证件是否上传
        TestBean certificates = new TestBean();
        certificates.setSuccess(isCertificates);
        certificates.setText("有效证件检测");
        if (!isCertificates) {
            isPassTest = false;
            certificates.setFailReason("证件未上传或缺少证件");
        }

        //判断是否是离线引擎
        TestBean tts = new TestBean();
        // The engine check is asynchronous, so the list and adapter are only filled inside the
        // callbacks below; until one of them fires the RecyclerView has no adapter.
        mOfflineSpeechUtils = new OfflineSpeechUtils();
        mOfflineSpeechUtils.setComCode(comCode);
        mOfflineSpeechUtils.initTextToSpeech(RecordApplication.getContext(), new OnOfflineSpeechInitListener() {
            @Override
            public void OnOfflineSpeechInitSuccess() {
                LogUtils.d(TAG, "初始化成功");
                isSupportOfflineTTS = true;
                tts.setSuccess(true);
                tts.setText("离线tts检测");
                // Items are always added in this order, with the TTS item last; envirCheckResult's
                // separator logic depends on the list order.
                tests.add(electricity);
                tests.add(storage);
                tests.add(speaker);
                tests.add(network);
                tests.add(certificates);
                tests.add(tts);
                checkAdapter = new EnvironmentCheckAdapter(EnvironmentalTestActivity.this, tests);
                rvTest.setLayoutManager(new LinearLayoutManager(EnvironmentalTestActivity.this));
                rvTest.setAdapter(checkAdapter);
                // Only the pass case switches the buttons; on failure the visibility set in the
                // layout stays as it is.
                if (isPassTest) {
                    btn_recheck_test.setVisibility(View.GONE);
                    btn_goRecord_test.setVisibility(View.VISIBLE);
                }
                // The result event is sent once per initial check, after the list is complete.
                envirCheckResult();
            }

            @Override
            public void OnOfflineSpeechInitFail(String error) {
                LogUtils.d(TAG, "初始化失败");
                isSupportOfflineTTS = false;
                // A failed engine start marks only this item as failed; isPassTest is left as it
                // is, so the proceed button can still appear.
                tts.setSuccess(false);
                tts.setText("离线tts检测");
                tts.setFailReason("该设备不支持中文离线TTS");
                tests.add(electricity);
                tests.add(storage);
                tests.add(speaker);
                tests.add(network);
                tests.add(certificates);
                tests.add(tts);
                checkAdapter = new EnvironmentCheckAdapter(EnvironmentalTestActivity.this, tests);
                rvTest.setLayoutManager(new LinearLayoutManager(EnvironmentalTestActivity.this));
                rvTest.setAdapter(checkAdapter);
                if (isPassTest) {
                    btn_recheck_test.setVisibility(View.GONE);
                    btn_goRecord_test.setVisibility(View.VISIBLE);
                }
                envirCheckResult();
            }
        });
    }

    /**
     * 加载布局
     *
     * @param data
     */
    private void switchLayout(QueryRoomPolicyByOrderSnResponseBean.DataDTO data) {
        //必读资料
        if ((null != data.getMustReadDocs() && !data.getMustReadDocs().isEmpty()) || !StrUtils.isEmpty(data.getMustReadCode())) {
            // The must-read step shows when the must-read document list is non-null and non-empty,
            // or when the must-read code is non-empty.
            middle_view.setVisibility(View.VISIBLE);
            img_gray.setVisibility(View.VISIBLE);
            tv_file_read.setVisibility(View.VISIBLE);
        } else {
            middle_view.setVisibility(View.GONE);
            img_gray.setVisibility(View.GONE);
            tv_file_read.setVisibility(View.GONE);
        }
        //自拍
        if (isShowSelfLayout()) {
            // The selfie step follows isShowSelfLayout, which reads the stored response rather
            // than the data argument.
            second_middle_view.setVisibility(View.VISIBLE);
            second_img_gray.setVisibility(View.VISIBLE);
            tv_take_photo.setVisibility(View.VISIBLE);
        } else {
            second_middle_view.setVisibility(View.GONE);
            second_img_gray.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.GONE);
        }

        // When there are no must-read documents, no must-read code and no selfies, both steps are
        // hidden; the two branches above already leave that same state in this case.
        if (!isShowSelfLayout()
                && !(null != data.getMustReadDocs() && !data.getMustReadDocs().isEmpty())
                && StrUtils.isEmpty(data.getMustReadCode())) {
            middle_view.setVisibility(View.GONE);
            img_gray.setVisibility(View.GONE);
            tv_file_read.setVisibility(View.GONE);
            second_middle_view.setVisibility(View.GONE);
            second_img_gray.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.GONE);
        }
    }

    private boolean isShowSelfLayout() {
        // True only when the response, its data and its selfie list are all non-null and the list
        // has at least one entry.
        return mQueryRoomPolicyByOrderSnResponseBean != null && mQueryRoomPolicyByOrderSnResponseBean.getData() != null && mQueryRoomPolicyByOrderSnResponseBean.getData().getSelfieList() != null
                && !mQueryRoomPolicyByOrderSnResponseBean.getData().getSelfieList().isEmpty();
    }

    private void checkIsInstallOfflineTTS() {
        // Two engine package names are checked. If either is installed the settings dialog is
        // shown; if neither is installed the install prompt is shown. Only the first result is
        // logged.
        boolean isInstallIflytekOfflineTTS = PackageUtils.isAlreadyInstall(this, "com.iflytek.speechcloud");
        boolean isInstallIflyteOfflineTTS2 = PackageUtils.isAlreadyInstall(this, "com.iflytek.speechsuite");
        LogUtils.d(TAG, "alreadyInstall----->" + isInstallIflytekOfflineTTS);
        if (!isInstallIflytekOfflineTTS && !isInstallIflyteOfflineTTS2) {
            notInstallOfflineTTS();
        } else {
            alreadyInstallOfflineTTS();
        }
    }

    /**
     * 已经安装了离线引擎,去设置
     */
    private void alreadyInstallOfflineTTS() {
        DialogUtils.showSpecialDialog(this, "设置", "取消", "您已安装离线TTS，点击设置，前往设置科大讯飞离线中文播报引擎（离线语音播报在双录过程中更稳定、顺畅）", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // Opens the system text-to-speech settings for a result, so returning here
                // restarts the engine in onActivityResult.
                startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"), OFFLINE_SETTINGS_CODE);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                // Marks the refusal, so the next tap on proceed skips the prompt and calls
                // resetInvite.
                isCLickCancel = true;
            }
        });
    }

    /**
     * 去安装离线引擎
     */
    private void notInstallOfflineTTS() {
        DialogUtils.showCommonDialog(this, "该设备尚未安装离线语音播报（离线语音播报在双录过程中更稳定、顺畅），请问您是否要安装离线语音播报", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // Install path: checkPermissions asks for any missing read permissions and then
                // copyFile installs the bundled APK.
                checkPermissions();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                isCLickCancel = true;
            }
        });
    }

    /**
     * 复制apk文件
     */
    private void copyFile() {
        String ttsPath = FileUtils.getTtsPath("tts_offline.apk");
        File apk = new File(ttsPath);
        // An APK already copied to ttsPath is installed directly. Otherwise "tts.apk" is first
        // copied from assets, and installation only starts in the completion callback.
        if (apk.exists()) {
            AppUtils.installApk(this, ttsPath);
        } else {
            FileUtils.copyApkFromAssets(this, "tts.apk", ttsPath, new OnCopyListener() {
                @Override
                public void onCopyComplete() {
                    AppUtils.installApk(EnvironmentalTestActivity.this, ttsPath);
                }

                @Override
                public void onCopyFail(String errorMsg) {
                    LogUtils.d(TAG, "error---->" + errorMsg);
                    // A copy failure shows the error and counts as a refusal, so proceeding no
                    // longer re-offers the engine.
                    DialogUtils.showSingleDialog(EnvironmentalTestActivity.this, errorMsg, new OnSingleDialogListener() {
                        @Override
                        public void onSingleClick() {
                            DialogUtils.dismiss();
                            isCLickCancel = true;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10001 both engine packages are checked again: if either is present the
        // user is taken on to the settings dialog, otherwise a toast reports that the install was
        // cancelled.
        if (requestCode == 10001) {
            boolean isInstallIflyte = PackageUtils.isAlreadyInstall(this, "com.iflytek.speechcloud");
            boolean isInstallIflyte2 = PackageUtils.isAlreadyInstall(this, "com.iflytek.speechsuite");
            LogUtils.d("onResume", "alreadyInstall----->" + isInstallIflyte);
            if (!isInstallIflyte && !isInstallIflyte2) {
                ToastUtils.show(this, "您已取消安装");
            } else {
                alreadyInstallOfflineTTS();
            }
        } else if (requestCode == OFFLINE_SETTINGS_CODE) {
            // After the settings screen returns, the existing helper is started again. Success
            // rebuilds the check list through reCheck(false) without sending the result event.
            // Failure only shows a toast and leaves the list unchanged.
            mOfflineSpeechUtils.setComCode(comCode);
            mOfflineSpeechUtils.initTextToSpeech(RecordApplication.getContext(), new OnOfflineSpeechInitListener() {
                @Override
                public void OnOfflineSpeechInitSuccess() {
                    LogUtils.d(TAG, "初始化成功");
                    isSupportOfflineTTS = true;
                    ToastUtils.show(EnvironmentalTestActivity.this, "离线tts引擎设置成功");
                    reCheck(false);
                }

                @Override
                public void OnOfflineSpeechInitFail(String errorMsg) {
                    LogUtils.d(TAG, "初始化失败");
                    isSupportOfflineTTS = false;
                    ToastUtils.show(EnvironmentalTestActivity.this, "离线tts引擎设置失败");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1006 is the request code used by checkPermissions. A non-empty array from
        // PermissionUtils.isCompletePermissions means at least one permission was denied; an empty
        // array means all were granted, and the APK copy goes ahead.
        if (requestCode == 1006) {
            //判断申请权限是否成功
            if (PermissionUtils.isCompletePermissions(permissions, grantResults).length > 0) {
                ToastUtils.show(this, "您已拒绝权限申请");
            } else {
                ToastUtils.show(this, "权限申请成功");
                copyFile();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Re-check runs reCheck(true) and then logs "envirCheckRetest". Proceed logs
        // "envirCheckNext" before calling next(). Back simply finishes. The click is reported to
        // the analytics helper after the switch for every button.
        switch (v.getId()) {
            case R.id.btn_recheck_test: //检测失败，重新检测
                reCheck(true);
                envirCheckNext("envirCheckRetest");
                break;
            case R.id.btn_goRecord_test:
                envirCheckNext("envirCheckNext");
                next();
                break;
            case R.id.ib_back_settings:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 查询必读码
     */
    private void queryMustReadCode() {
        // Builds the room policy query for the current order; recordType is "1" only in on-site
        // mode and "0" for any other flag.
        QueryRoomPolicyByOrderSnRequestBean queryRoomPolicyByOrderSnRequestBean = new QueryRoomPolicyByOrderSnRequestBean();
        queryRoomPolicyByOrderSnRequestBean.setSaasId(Constant.SAASID);
        queryRoomPolicyByOrderSnRequestBean.setOrderSn(mOrderSn);
        queryRoomPolicyByOrderSnRequestBean.setType("1");
        queryRoomPolicyByOrderSnRequestBean.setTarget("1");
        queryRoomPolicyByOrderSnRequestBean.setRecordType(mFlag != 1 ? "0" : "1");
        RetrofitUtils.queryRoomPolicyByOrderSn(JSON.toJSONString(queryRoomPolicyByOrderSnRequestBean), new OnResultListener<QueryRoomPolicyByOrderSnResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryRoomPolicyByOrderSnResponseBean response) {
                // Dismisses any progress dialog, stores the new response so enterNext and goToNext
                // use it, and then routes.
                ProgressDialogUtils.getInstance().dismiss();
                mQueryRoomPolicyByOrderSnResponseBean = response;
                judgeRouting();
            }

            @Override
            public void onFail(String message) {
                // A failure only shows the message; no routing happens and the stored response
                // stays as it was.
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(EnvironmentalTestActivity.this, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 环境检测结果埋点
     */
    private void envirCheckResult() {
        // Joins the fail reasons of failed items, adding a comma after each one except when the
        // failed item is the last in the list. For example, a battery failure plus a TTS failure
        // gives the battery reason, a comma, and then the TTS reason.
        StringBuilder failReason = new StringBuilder();
        for (int i = 0; i < tests.size(); i++) {
            TestBean testBean = tests.get(i);
            if (!testBean.isSuccess()) {
                if (i == tests.size() - 1) {
                    failReason.append(testBean.getFailReason());
                } else {
                    failReason.append(testBean.getFailReason() + ",");
                }

            }
        }
        // "无" is reported whenever isPassTest is true, even if the TTS item failed, because the
        // TTS result never clears isPassTest.
        String reason = isPassTest ? "无" : failReason.toString();
        String recordMode = "";
        // Record mode comes from mFlag; any value other than 1 or 2 leaves it empty.
        if (mFlag == 1) {
            recordMode = "现场";
        } else if (mFlag == 2) {
            recordMode = "远程";
        }
        // An empty confNo or order number is sent as "无" instead of an empty value.
        String mapp = StrUtils.isEmpty(confNo) ? "无" : confNo;
        String mSN = StrUtils.isEmpty(mOrderSn) ? "无" : mOrderSn;
        boolean isSimp = "1".equals(simpleFlag);
        SensorsDataUtils.envirCheckResultTrack(isPassTest, reason, recordMode, riskName, mapp, mSN, isSimp);
    }

    /**
     * 环境检测下一步/重新检测埋点
     */
    private void envirCheckNext(String name) {
        // Derives the same mode, confNo and order number values as envirCheckResult; name is the
        // event name chosen by onClick.
        String recordMode = "";
        String mapp = "";
        if (mFlag == 1) {
            recordMode = "现场";
        } else if (mFlag == 2) {
            recordMode = "远程";
        }
        boolean isSimp = "1".equals(simpleFlag);
        mapp = StrUtils.isEmpty(confNo) ? "无" : confNo;
        String mSN = StrUtils.isEmpty(mOrderSn) ? "无" : mOrderSn;
        SensorsDataUtils.envirCheckNextTrack(recordMode, riskName, mapp, mSN, name, isSimp);
    }

    private void next() {
        // Without a working engine, the first tap offers the engine through a dialog; once the
        // user has refused (isCLickCancel), proceeding goes straight to resetInvite.
        if (!isSupportOfflineTTS) {
            if (!isCLickCancel) {
                DialogUtils.showSpecialSingleDialog(this, "提示", "检测到当前设备暂不支持离线TTS语音播报（使用离线TTS语音播报可以使双录过程更加顺畅），请问您是否需要使用离线TTS语音播报？", "使用", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        // Leads to either the settings dialog or the install prompt, depending on
                        // which engine packages are installed.
                        checkIsInstallOfflineTTS();
                    }
                });
            } else {
                resetInvite();
            }
        } else {
            LogUtils.d(TAG, "comCode---->" + comCode);
            // With a working engine and comCode "1057", a three-button dialog lets the user test
            // pronunciation, switch voice or engine, or continue; any other comCode releases the
            // engine and continues directly.
            if ("1057".equals(comCode)) {
                DialogUtils.showSpecialMultiDialog(this, "温馨提示", "请点击下方【播放】按钮，测试该设备在读【信 xin4声】、【重zhong4声】等字样时是否存在读音不准确的情况，如果存在，请点击【切换】按钮，下载并选择其他播音员，以避免出现由该问题所导致的驳回", "下一步",
                        "播放", "切换", new OnMultiDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                // The engine is released before leaving, because goToNext finishes
                                // this activity.
                                mOfflineSpeechUtils.release();
                                resetInvite();
                            }

                            @Override
                            public void onDialogPlay() {
                                // Play releases and restarts the engine so any newly chosen voice
                                // is used, then speaks the fixed sample sentence once the start
                                // succeeds.
                                if (mOfflineSpeechUtils != null) {
                                    mOfflineSpeechUtils.release();
                                    mOfflineSpeechUtils.setComCode(comCode);
                                    mOfflineSpeechUtils.initTextToSpeech(RecordApplication.getContext(), new OnOfflineSpeechInitListener() {
                                        @Override
                                        public void OnOfflineSpeechInitSuccess() {
                                            LogUtils.d(TAG, "初始化成功");
                                            isSupportOfflineTTS = true;
                                            mOfflineSpeechUtils.speechText(" 您购买的产品中包含示例安康保障（2023）重大疾病保险，自本合同生效日或最后复效日（以较迟者为准）起90（含90）天为等待期。", "0");
                                        }

                                        @Override
                                        public void OnOfflineSpeechInitFail(String errorMsg) {
                                            LogUtils.d(TAG, "初始化失败");
                                            isSupportOfflineTTS = false;
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDialogCancel() {
                                //先判断是否安装了sdk
                                boolean isInstallIflyte = PackageUtils.isAlreadyInstall(EnvironmentalTestActivity.this, "com.iflytek.speechcloud");
                                // The first package takes priority: if it is installed,
                                // showJudgeDialog(1) targets it; otherwise the second package
                                // leads to showJudgeDialog(2); with neither installed, the user is
                                // offered installation.
                                if (isInstallIflyte) {
                                    showJudgeDialog(1);
                                } else {
                                    boolean isInstallIflyte2 = PackageUtils.isAlreadyInstall(EnvironmentalTestActivity.this, "com.iflytek.speechsuite");
                                    if (isInstallIflyte2) {
                                        showJudgeDialog(2);
                                    } else {
                                        DialogUtils.showCommonDialog(EnvironmentalTestActivity.this, "系统检测到该设备尚未安装APP内置TTS语音引擎，使用手机设备自带语音引擎可能出现读音不准确，是否安装？", new OnDialogListener() {
                                            @Override
                                            public void onDialogConfirm() {
                                                DialogUtils.dismiss();
                                                // Same permission, copy and install path as the
                                                // install prompt.
                                                checkPermissions();
                                            }

                                            @Override
                                            public void onDialogCancel() {
                                                DialogUtils.dismiss();
                                                ToastUtils.show(EnvironmentalTestActivity.this, "该设备暂不支持【切换】功能！");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            } else {
                mOfflineSpeechUtils.release();
                resetInvite();
            }
        }
    }

    private void showJudgeDialog(int flag) {
        // Confirm opens the voice download screen of the engine chosen by flag, where 1 selects
        // the first package and any other value the second. Cancel opens the system TTS settings
        // for a result, so returning restarts the engine.
        DialogUtils.showStartSpecialDialog(this, "播报引擎和播音员切换", "切换播音员", "切换语音引擎", "系统检测到您已安装离线引擎，如您已经选择科大讯飞语音引擎请点击【切换播音员】按钮；\r\n" +
                "如仅安装尚未切换到科大讯飞语音引擎则点击【切换语音引擎】按钮，再点击【首选引擎】（手机不同，可能名称不一样），切换至科大讯飞引擎；\r\n" +
                "如您不确定是否已切换科大讯飞语音引擎，可先点击【切换语音引擎】按钮查看科大讯飞语音引擎是否为选中状态！", "1", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                Intent intent = new Intent();
                if (flag == 1) {
                    intent.setComponent(new ComponentName("com.iflytek.speechcloud", "com.iflytek.speechcloud.activity.DownloadSpeaker"));
                } else {
                    intent.setComponent(new ComponentName("com.iflytek.speechsuite", "com.iflytek.speechsuite.activity.DownloadSpeaker"));
                }
                // The activity is started explicitly by component with the VIEW action and no
                // result, so choosing a voice does not trigger a re-check here.
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"), OFFLINE_SETTINGS_CODE);
            }
        });
    }

    /**
     * 判断权限
     */
    private void checkPermissions() {
        // Only the permissions not yet granted are requested, under code 1006; if none are missing
        // the copy starts at once.
        String[] unPermissions = PermissionUtils.checkPermissions(this, PermissionUtils.read_permissions);
        if (unPermissions.length > 0) {
            PermissionUtils.requestPermissions(this, unPermissions, 1006);
        } else {
            copyFile();
        }
    }

    /**
     * 重置
     */
    private void resetInvite() {
        // Sends only the order number as JSON. The loading dialog appears on subscribe and is
        // dismissed on both success and failure. Success routes onward through judgeRouting.
        JSONObject requestBean = new JSONObject();
        requestBean.put("orderSn", mOrderSn);
        RetrofitUtils.resetInvite(JSON.toJSONString(requestBean), new OnResultListener<ResetInviteResponseBean>() {

            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(EnvironmentalTestActivity.this, "重置链接中...");
            }

            @Override
            public void onSuccess(ResetInviteResponseBean response) {
                ProgressDialogUtils.getInstance().dismiss();
                judgeRouting();
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                // Each retry tap sends the same request again, so this repeats until the server
                // succeeds or the user leaves the screen.
                DialogUtils.showSpecialSingleDialog(EnvironmentalTestActivity.this, "提示", message, "再次请求", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        resetInvite();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 判断跳转的流程
     */
    private void judgeRouting() {
        // On-site mode always goes through enterNext. Remote mode uses enterNext for codes "4" to
        // "6" and goes straight to NextActivity for any other code, skipping the confirmation
        // screen.
        if (mFlag == 1) {
            enterNext();
        } else {
            if ("4".equals(mCode) || "5".equals(mCode) || "6".equals(mCode)) {
                enterNext();
            } else {
                goToNext(1, mQueryRoomPolicyByOrderSnResponseBean);
            }
        }
    }

    /**
     * 根据必读码、必读资料和自拍列表选择下一步界面
     */
    private void enterNext() {
        // Reads data from the stored response without a null check, so it must be present. Route 1
        // is chosen only when the must-read code is empty and both the document list and the
        // selfie list are null or empty; any one of them present gives route 2.
        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        if (StrUtils.isEmpty(data.getMustReadCode()) && (data.getMustReadDocs() == null || data.getMustReadDocs().isEmpty())
                && (data.getSelfieList() == null || data.getSelfieList().isEmpty())) {
            goToNext(1, mQueryRoomPolicyByOrderSnResponseBean);
        } else {
            goToNext(2, mQueryRoomPolicyByOrderSnResponseBean);
        }
    }

    /**
     * 去下一步界面
     *
     * @param routeType 2 为客户确认界面，其他为下一步界面
     */
    private void goToNext(int routeType, QueryRoomPolicyByOrderSnResponseBean bean) {
        Intent intent;
        // Route 2 opens CustomerConfirmationActivity; any other value opens NextActivity.
        if (routeType == 2) {
            intent = new Intent(EnvironmentalTestActivity.this, CustomerConfirmationActivity.class);
        } else {
            intent = new Intent(EnvironmentalTestActivity.this, NextActivity.class);
        }
        // Forwards the extras under the same keys iniData reads, plus isSupportOfflineTTS, so the
        // next screen receives the same order context.
        Bundle bundle = new Bundle();
        bundle.putParcelable("must", bean);
        intent.putExtra("bundle", bundle);
        intent.putExtra("isShowNewSignLayout", isShowNewSignLayout);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("sourceFlag", mSourceFlag);
        intent.putExtra("code", mCode);
        LogUtils.d(TAG, "mOrderSn---->" + mOrderSn);
        intent.putExtra("flag", mFlag);
        intent.putExtra("applicant", applicant);
        intent.putExtra("insured", insured);
        intent.putExtra("bussNo", mBussNo);
        intent.putExtra("isRerecord", isRerecord);
        intent.putExtra("confNo", confNo);
        intent.putExtra("riskName", riskName);
        intent.putExtra("certificates", isCertificates);
        intent.putExtra("insuranceCompany", insuranceCompany);
        intent.putExtra("is_bulu", is_bulu);
        intent.putExtra("comCode", comCode);
        intent.putExtra("isSupportOfflineTTS", isSupportOfflineTTS);
        intent.putExtra("simpleFlag", simpleFlag);
        // Like iniData, manager travels only with simpleFlag "1".
        if ("1".equals(simpleFlag)) {
            intent.putExtra("manager", manager);
        }
        startActivity(intent);
        // This screen finishes after starting the next one, so going back does not return to the
        // checks.
        finish();
    }

    /**
     * 重新检测
     */
    private void reCheck(boolean isCheckByHand) {
        // The engine is released before it is started again below. Clearing the list and notifying
        // the adapter removes the old rows while the new start result is pending.
        mOfflineSpeechUtils.release();
        if (tests != null && checkAdapter != null) {
            tests.clear();
            checkAdapter.notifyDataSetChanged();
        }
        // Repeats the iniData checks and thresholds; only the battery fail reason and the storage
        // label text differ from iniData.
        isPassTest = true;
        TestBean electricity = new TestBean();
        electricity.setText("手机电量检测充足");
        int currentBatteryLevel = InfoUtils.getCurrentBatteryLevel(this);
        LogUtils.d(TAG, "currentBatteryLevel---->" + currentBatteryLevel);
        if (currentBatteryLevel > 20) {
            electricity.setSuccess(true);
        } else {
            electricity.setSuccess(false);
            electricity.setFailReason("电量不足");
            isPassTest = false;
        }
        TestBean storage = new TestBean();
        storage.setText("手机存储容量控件检测");
        if (InfoUtils.queryStorage() > 2) {
            storage.setSuccess(true);
        } else {
            storage.setSuccess(false);
            storage.setFailReason("手机内存不足");
            isPassTest = false;
        }
        TestBean speaker = new TestBean();
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume == 0) {
            ToastUtils.show(this, "扬声器已关闭");
            isPassTest = false;
            speaker.setSuccess(false);
            speaker.setFailReason("扬声器关闭");
        } else if (currentVolume > 0 && currentVolume < 5) {
            ToastUtils.show(this, "请调大扬声器音量");
            speaker.setSuccess(true);
        } else {
            speaker.setSuccess(true);
        }
        speaker.setText("扬声器音量检测");
        TestBean network = new TestBean();
        network.setSuccess(true);
        network.setText("网络宽带检测");
        //证件是否上传
        TestBean certificates = new TestBean();
        certificates.setSuccess(isCertificates);
        certificates.setText("有效证件检测");
        if (!isCertificates) {
            isPassTest = false;
            certificates.setFailReason("证件未上传或缺少证件");
        }
        //判断是否是离线引擎
        TestBean tts = new TestBean();
        // Reuses the same helper instance that was released above.
        mOfflineSpeechUtils.setComCode(comCode);
        mOfflineSpeechUtils.initTextToSpeech(RecordApplication.getContext(), new OnOfflineSpeechInitListener() {
            @Override
            public void OnOfflineSpeechInitSuccess() {
                LogUtils.d(TAG, "初始化成功");
                isSupportOfflineTTS = true;
                tts.setSuccess(true);
                tts.setText("离线tts检测");
                tests.add(electricity);
                tests.add(storage);
                tests.add(speaker);
                tests.add(network);
                tests.add(certificates);
                tests.add(tts);
                // The adapter is only null if the initial engine start has not yet reported; in
                // that case the refilled list is not shown.
                if (null != checkAdapter) {
                    checkAdapter.notifyDataSetChanged();
                }
                // Unlike iniData, both outcomes set both buttons explicitly, so a failing re-check
                // brings the re-check button back and hides proceed.
                if (isPassTest) {
                    btn_recheck_test.setVisibility(View.GONE);
                    btn_goRecord_test.setVisibility(View.VISIBLE);
                } else {
                    btn_recheck_test.setVisibility(View.VISIBLE);
                    btn_goRecord_test.setVisibility(View.GONE);
                }
                // The result event is only sent for a manual re-check, not for the automatic
                // re-check after returning from settings.
                if (isCheckByHand) {
                    envirCheckResult();
                }
            }

            @Override
            public void OnOfflineSpeechInitFail(String error) {
                LogUtils.d(TAG, "初始化失败");
                isSupportOfflineTTS = false;
                tts.setSuccess(false);
                tts.setText("离线tts检测");
                tts.setFailReason("该设备不支持中文离线TTS");
                tests.add(electricity);
                tests.add(storage);
                tests.add(speaker);
                tests.add(network);
                tests.add(certificates);
                tests.add(tts);
                if (null != checkAdapter) {
                    checkAdapter.notifyDataSetChanged();
                }
                if (isPassTest) {
                    btn_recheck_test.setVisibility(View.GONE);
                    btn_goRecord_test.setVisibility(View.VISIBLE);
                } else {
                    btn_recheck_test.setVisibility(View.VISIBLE);
                    btn_goRecord_test.setVisibility(View.GONE);
                }
                if (isCheckByHand) {
                    envirCheckResult();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate; the engine helper is released only if iniData
        // created it.
        ActivityManager.getInstance().removeActivity(this);
        if (null != mOfflineSpeechUtils) {
            mOfflineSpeechUtils.release();
        }
    }
}
