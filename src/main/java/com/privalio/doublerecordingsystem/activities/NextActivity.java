/*
 * Prepares an order for a recording session: it shows a step guide, shares an invitation link with
 * the policyholder, the insured or the manager, and enables the enter button only once the needed
 * people have been reached. Intent extras set the mode (mFlag 1 on-site, 2 remote), the scene code
 * and the policy data, and these choose which guide steps and share dialogs appear. Share progress
 * is kept in the marker strings and isShareMiniProgram, which enableEnterRoom reads again in each
 * onResume. Entering runs a chain of callbacks: permissions and GPS, participant ids, the script
 * list, the document list, and then one download at a time (PDFs on site, image sets remotely).
 * The chain ends in realEnterDoubleRecord, which hands everything to the next activity; in remote
 * mode an IM group is created at startup and must exist before any link can be shared.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogShareListener;
import com.privalio.doublerecordingsystem.listeners.OnDownloadFileListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.managers.ShareDialogManager;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.model.ScriptModel;
import com.privalio.doublerecordingsystem.models.request.QueryDocumentsImagesRequestBean;
import com.privalio.doublerecordingsystem.models.request.QueryRoomPolicyByOrderSnRequestBean;
import com.privalio.doublerecordingsystem.models.request.QueryShareMiniProgramLinksRequestBean;
import com.privalio.doublerecordingsystem.models.response.NeedShareToInsuredResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsImagesResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryLocationStatusResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryShareMiniProgramLinksResponseBean;
import com.privalio.doublerecordingsystem.models.response.RoomPartInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DownloadDialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.GpsUtil;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.ShareDialogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.utils.WeChatUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * All three clickable controls (share, enter recording, back) are routed through the single
 * onClick switch of this listener.
 */
public class NextActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "NextActivity";

    /**
     * Assigned only after getScriptInfo has checked the order number, the response and the room
     * id, and forwarded unchanged to the next screen as the "script" parcel.
     */
    private ScriptResponseBean mScriptResponseBean;
    private Button btn_share_next, btn_goRecord_next;//分享并填写 确认分享并进入双录
    private TextView tv_record, tv_show_next, tv_environment_test, tv_take_photo, tv_file_read;
    private View start_view, middle_view_scene, second_middle_view, third_middle_view, end_view_scene;//开始 中间 结束
    private ConstraintLayout ll_tips_next, ll_guide;
    /**
     * mRoomId is set in three places: a random five-digit number on site (no-sign layout or after
     * a successful share), or the server's room id after a remote share succeeds.
     */
    private String mOrderSn, mSourceFlag, mCode, applicant, insured, mBussNo,
            mRoomId, comCode, confNo, riskName, insuranceCompany, manager;
    /**
     * 1 means on-site and 2 means remote; -1 when the "flag" extra is absent, in which case
     * neither the layout switch nor the startup room request runs.
     */
    private int mFlag;

    /**
     * Gate checked by enterRecord; it becomes true after any successful link request, or at once
     * when the no-sign layout is shown.
     */
    private boolean isShareMiniProgram = false;//是否已分享小程序
    private boolean isShareInsured = true;//是否需要分享给被保人

    /**
     * Each marker is built in two halves: a prefix is appended when the agent picks a person and a
     * suffix when the link request succeeds. For example "app" + "licant" gives "applicant", "in"
     * + "sured" gives "insured" and "ma" + "nager" gives "manager". A failed request leaves only
     * the prefix, so the contains checks in enableEnterRoom stay false.
     */
    private String mApplicant = "";//是否已发送小程序给投保人
    private String mInsured = "";//是否已发送小程序给被保人
    private String mManager = "";//是否已分享小程序给客户经理
    /**
     * Filled from the participant query in queryInsuredShared just before the script request, and
     * passed to the remote screen as user ids.
     */
    private String mApplicantId = "", mInsuredId = "",mManagerId = "";//投保人 被保人 客户经理id

    /**
     * Stays true until queryLocationStatus answers; it decides which permission set is requested
     * and whether the GPS switch is checked before entering.
     */
    private boolean isLocation = true;//是否需要定位

    private boolean isShowNewSignLayout = false;//是否展示无需签字的样式
    /**
     * Index of the next document to fetch, shared by the on-site and remote download paths;
     * queryDocuments resets it to 0 before each download run, and it is also the count of finished
     * documents.
     */
    private volatile int downloadPosition = 0;//文件下载成功的个数
    /**
     * Maps each on-site document's fileId to the absolute path of its downloaded PDF; cleared
     * before each on-site download run.
     */
    private HashMap<String, String> sceneHashMap = new HashMap<>();

    private boolean isRerecord;//是否为重录

    private boolean isCertificates;//是否有批文或保险建议书

    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;

    /**
     * Index of the next image inside the current remote document; it is reset to 0 whenever a new
     * document's image list is started.
     */
    private int downloadImagePosition = 0;
    /**
     * Maps each remote document's fileId to its downloaded image paths, kept in showOrder order;
     * cleared before each remote download run.
     */
    private HashMap<String, ArrayList<String>> remoteHashMap = new HashMap<>();

    private boolean is_bulu;//是否补录

    private boolean isSupportOfflineTTS;//是否支持离线播报

    /**
     * Handle of the pending retry timer used when a document's image list comes back empty; it is
     * disposed when the timer fires and again in release.
     */
    private Disposable countdown;

    /**
     * Counts consecutive empty image-list answers for the current document; it goes back to 0 on a
     * non-empty answer or when the retry limit is reached.
     */
    private int reverseFlag = 0;

    private String simpleFlag;//单录的标志

    private ImageView img_gray_scene, img_environment, second_img_gray, third_img_gray;


    @Override
    protected void initView() {
        // Registers with the shared activity list; release removes it again.
        ActivityManager.getInstance().addActivity(this);

        btn_share_next = findViewById(R.id.btn_share_next);
        btn_goRecord_next = findViewById(R.id.btn_goRecord_next);
        ImageButton ib_back_next = findViewById(R.id.ib_back_next);
        tv_show_next = findViewById(R.id.tv_show_next);
        ll_guide = findViewById(R.id.ll_guide);
        ll_tips_next = findViewById(R.id.ll_tips_next);
        third_img_gray = findViewById(R.id.third_img_gray);
        tv_record = findViewById(R.id.tv_record);

        start_view = findViewById(R.id.start_view);
        middle_view_scene = findViewById(R.id.middle_View_scene);
        second_middle_view = findViewById(R.id.second_middle_View);
        third_middle_view = findViewById(R.id.third_middle_View);
        end_view_scene = findViewById(R.id.end_View_scene);

        tv_environment_test = findViewById(R.id.tv_environment_test);
        tv_take_photo = findViewById(R.id.tv_take_photo);
        tv_file_read = findViewById(R.id.tv_file_read);
        tv_record = findViewById(R.id.tv_record);

        img_environment = findViewById(R.id.img_environment);
        img_gray_scene = findViewById(R.id.img_gray_scene);
        second_img_gray = findViewById(R.id.second_img_gray);
        third_img_gray = findViewById(R.id.third_img_gray);

        // The back button is only a local variable, because after its listener is attached nothing
        // else touches it.
        btn_share_next.setOnClickListener(this);
        btn_goRecord_next.setOnClickListener(this);
        ib_back_next.setOnClickListener(this);
    }

    @Override
    protected void iniData() {
        // Relies on the views bound in initView, since the text, visibility and enabled state of
        // those views are set here from the extras.
        Intent intent = getIntent();
        if (intent != null) {
            mFlag = intent.getIntExtra("flag", -1);
            if (mFlag == 1) {
                //现场
                btn_share_next.setText("分享给投保人/被保险人签字");
                tv_show_next.setText("投保/被保人签字");
            } else {
                tv_show_next.setText("邀请双录");
                btn_share_next.setText("邀请客户进行双录");
            }

            mCode = intent.getStringExtra("code");
            // Initial value only: codes "3", "4" and "6" mean the insured must also receive a
            // link. On site, isNeedShareToInsured later overwrites this with the server's
            // "Y"/other answer.
            if ("3".equals(mCode) || "4".equals(mCode) || "6".equals(mCode)) {
                isShareInsured = true;
            } else {
                isShareInsured = false;
            }

            mOrderSn = intent.getStringExtra("orderSn");//订单号
            mSourceFlag = intent.getStringExtra("sourceFlag");//场景来源的标志
            applicant = intent.getStringExtra("applicant");//投保人
            insured = intent.getStringExtra("insured");//被保人
            mBussNo = intent.getStringExtra("bussNo");
            comCode = intent.getStringExtra("comCode");

            isRerecord = intent.getBooleanExtra("isRerecord", false);
            isCertificates = intent.getBooleanExtra("certificates", false);

            confNo = intent.getStringExtra("confNo");
            riskName = intent.getStringExtra("riskName");
            insuranceCompany = intent.getStringExtra("insuranceCompany");
            is_bulu = intent.getBooleanExtra("is_bulu", false);
            isSupportOfflineTTS = intent.getBooleanExtra("isSupportOfflineTTS", false);
            simpleFlag = intent.getStringExtra("simpleFlag");
            isShowNewSignLayout = intent.getBooleanExtra("isShowNewSignLayout", false);

            Bundle bundle = intent.getBundleExtra("bundle");
            // A "bundle" extra holding the "must" parcel is a precondition here; the policy data
            // read from it drives switchLayout and is forwarded to the remote screen.
            mQueryRoomPolicyByOrderSnResponseBean = bundle.getParcelable("must");
            mQueryRoomPolicyByOrderSnResponseBean.getData();

            if (mFlag == 1) {
                //现场
                if (isShowNewSignLayout) {
                    //无需签字
                    btn_share_next.setVisibility(View.INVISIBLE);
                    // With no signature step the share requirement counts as met, so the enter
                    // button is enabled and styled at once.
                    isShareMiniProgram = true;
                    btn_goRecord_next.setEnabled(true);
                    btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                    third_img_gray.setImageResource(R.mipmap.icon_start_record);
                    tv_record.setText("进入双录");
                    // No link is shared in this branch, so the on-site room id is generated
                    // locally: (int)(nextDouble × 90000) + 10000 lies in 10000..99999, e.g. 0.5
                    // gives 55000.
                    mRoomId = String.valueOf((int) (new Random().nextDouble() * 90000) + 10000);
                } else {
                    btn_share_next.setVisibility(View.VISIBLE);
                    third_img_gray.setImageResource(R.mipmap.icon_sign);
                    tv_record.setText("投/被保人签字");
                }
            } else {
                tv_record.setText("邀请双录");
            }

            // Remote orders with codes "1", "2" or "3" always hide both the document-reading and
            // photo steps, whatever the policy data says; other remote codes and all on-site
            // orders let switchLayout decide from that data.
            if (mFlag == 1) {
                //现场
                switchLayout();
            } else if (mFlag == 2) {
                //远程
                if ("1".equals(mCode) || "2".equals(mCode) || "3".equals(mCode)) {
                    ll_guide.setVisibility(View.VISIBLE);
                    //隐藏阅读单据和拍照样式
                    middle_view_scene.setVisibility(View.GONE);
                    img_gray_scene.setVisibility(View.GONE);
                    tv_file_read.setVisibility(View.GONE);

                    second_middle_view.setVisibility(View.GONE);
                    second_img_gray.setVisibility(View.GONE);
                    tv_take_photo.setVisibility(View.GONE);
                } else {
                    switchLayout();
                }
            }

            if ("1".equals(simpleFlag)) {
                manager = intent.getStringExtra("manager");//客户经理
            }
        }
        // Remote mode asks for the room id at startup so that the IM group exists before any link
        // is shared. Independently, the location requirement is then fetched for both modes.
        if (mFlag == 2) {
            //远程 获取roomId
            requestRoomNoForMiniProgram(mOrderSn, "1", mFlag);
        }

        //查询是否需要定位
        queryLocationStatus();
    }

    /**
     * Chooses among four guide layouts from two answers: whether must-read documents exist and
     * whether selfies are required. Only when both steps show are the three connector views
     * narrowed to 45dp each, so that all steps fit in one row.
     */
    private void switchLayout() {
        boolean fileLayout = isShowFileLayout();
        boolean selfLayout = isShowSelfLayout();
        // In every branch the guide container is made visible; the branches differ only in which
        // middle steps are removed with GONE.
        if (fileLayout && !selfLayout) {
            //展示阅读单据样式，隐藏拍照样式
            ll_guide.setVisibility(View.VISIBLE);
            second_middle_view.setVisibility(View.GONE);
            second_img_gray.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.GONE);
        } else if (!fileLayout && selfLayout) {
            //展示拍照样式，隐藏阅读单据样式
            ll_guide.setVisibility(View.VISIBLE);
            middle_view_scene.setVisibility(View.GONE);
            img_gray_scene.setVisibility(View.GONE);
            tv_file_read.setVisibility(View.GONE);
        } else if (fileLayout && selfLayout) {
            //拍照样式 阅读单据样式都展示
            ViewGroup.LayoutParams params = middle_view_scene.getLayoutParams();
            params.width = DpUtils.dip2px(this, 45);
            middle_view_scene.setLayoutParams(params);
            ViewGroup.LayoutParams params1 = second_middle_view.getLayoutParams();
            params1.width = DpUtils.dip2px(this, 45);
            second_middle_view.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = third_middle_view.getLayoutParams();
            params2.width = DpUtils.dip2px(this, 45);
            third_middle_view.setLayoutParams(params2);
            ll_guide.setVisibility(View.VISIBLE);
        } else {
            //都不展示
            ll_guide.setVisibility(View.VISIBLE);
            middle_view_scene.setVisibility(View.GONE);
            img_gray_scene.setVisibility(View.GONE);
            tv_file_read.setVisibility(View.GONE);

            second_middle_view.setVisibility(View.GONE);
            second_img_gray.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.GONE);
        }
    }

    /**
     * 展示阅读单据样式
     * @return
     */
    private boolean isShowFileLayout() {
        // Returns true when the policy data carries a non-empty must-read code or a non-empty
        // must-read document list; missing policy data counts as false.
        if (mQueryRoomPolicyByOrderSnResponseBean == null) {
            return false;
        }

        if (mQueryRoomPolicyByOrderSnResponseBean.getData() == null) {
            return false;
        }

        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        if (StrUtils.isEmpty(data.getMustReadCode())
                && (data.getMustReadDocs() == null || data.getMustReadDocs().isEmpty())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 展示拍照样式
     * @return
     */
    private boolean isShowSelfLayout() {
        // Returns true only when the policy data has a non-null, non-empty selfie list; any null
        // along the chain gives false.
        if (mQueryRoomPolicyByOrderSnResponseBean == null ||
                mQueryRoomPolicyByOrderSnResponseBean.getData() == null ||
                mQueryRoomPolicyByOrderSnResponseBean.getData().getSelfieList() == null ||
                mQueryRoomPolicyByOrderSnResponseBean.getData().getSelfieList().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_next;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_next:
                // The tracking event is sent as soon as the share button is tapped, before the
                // user picks a person in whichever dialog follows.
                judgeShowWitchDialog();

                envirCheckShareToSign("envirCheckShareToSign");
                break;
            case R.id.btn_goRecord_next:
                // A tap that UIUtils.isFastClick reports as too fast only shows a toast, so
                // neither the tracking event nor the permission chain runs twice.
                if (UIUtils.isFastClick()) {
                    ToastUtils.show(this, "点击过快");
                } else {
                    envirCheckShareToSign("envirCheckEnterDRecord");

                    enterRecord();
                }
                break;
            case R.id.ib_back_next:
                // Leaving this screen dissolves the IM group if one was created, so the group does
                // not outlive the screen; the hardware back key in onKeyDown does the same.
                if (IMUtils.getInstance().isCreateGroupSuccess()) {
                    IMUtils.getInstance().dismissGroup();
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here (returns true) after the same IM cleanup as the back
        // button; all other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (IMUtils.getInstance().isCreateGroupSuccess()) {
                IMUtils.getInstance().dismissGroup();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single-recording orders (simpleFlag "1") get the policyholder/manager dialog at once; all
     * others first ask the server whether the insured must be invited.
     */
    private void judgeShowWitchDialog() {
        LogUtils.d(TAG, "simpleFlag----->" + simpleFlag);
        if ("1".equals(simpleFlag)) {
            showOtherShareDialog();
        } else {
            isNeedShareToInsured();
        }
    }

    /**
     * Sends a tracking event with the record type in words, the risk name, and a placeholder in
     * place of an empty conference or order number; the context string tells the share tap from
     * the enter tap.
     */
    private void envirCheckShareToSign(String context) {
        String recordType = "";
        if (mFlag == 1) {
            recordType = "现场";
        } else if (mFlag == 2) {
            recordType = "远程";
        }
        boolean b = "1".equals(simpleFlag);
        String confNoValue = StrUtils.isEmpty(confNo) ? "无" : confNo;
        String orderSnValue = StrUtils.isEmpty(mOrderSn) ? "无" : mOrderSn;

        SensorsDataUtils.envirCheckNextTrack(recordType, riskName, confNoValue, orderSnValue, context, b);
    }

    /**
     * Like envirCheckShareToSign, but also records which person (name and role) was chosen as the
     * share target.
     */
    private void envirCheckShareObjSelect(String shareObjName, String shareobjType, String context) {
        String recordType = "";
        if (mFlag == 1) {
            recordType = "现场";
        } else if (mFlag == 2) {
            recordType = "远程";
        }
        boolean b = "1".equals(simpleFlag);
        String confNoValue = StrUtils.isEmpty(confNo) ? "无" : confNo;
        String orderSnValue = StrUtils.isEmpty(mOrderSn) ? "无" : mOrderSn;
        SensorsDataUtils.envirCheckShareObjSelectTrack(shareObjName, shareobjType, recordType,
                riskName, confNoValue, orderSnValue, context, b);
    }

    /**
     * 查询投保人、被保人信息
     */
    private void queryInsuredShared() {
        // The loading dialog shown here stays up through the script and document steps; each
        // failure path further down dismisses it before showing its own dialog.
        ProgressDialogUtils.getInstance().showLoading(this, "加载数据中，请稍等...");
        QueryRoomPolicyByOrderSnRequestBean requestBean = new QueryRoomPolicyByOrderSnRequestBean();
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setOrderSn(mOrderSn);
        requestBean.setType("1");
        // Scene code "5" asks for target "2", and every other code, including null, asks for
        // target "1". The record type is "1" on site and "0" otherwise.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            requestBean.setTarget("1");
        } else if ("5".equals(mCode)) {
            requestBean.setTarget("2");
        } else {
            requestBean.setTarget("1");
        }
        requestBean.setRecordType(mFlag == 1 ? "1" : "0");
        RetrofitUtils.queryRoomPolicyByOrderSn(JSON.toJSONString(requestBean), new OnResultListener<QueryRoomPolicyByOrderSnResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryRoomPolicyByOrderSnResponseBean responseBean) {
                // After the ids are stored, on-site orders go straight to the script list with no
                // participant data, while remote orders first fetch the room participants.
                mApplicantId = responseBean.getData().getAppntId();
                mInsuredId = responseBean.getData().getInsuredId();
                mManagerId = responseBean.getData().getBelongAgentCode();
                if (mFlag == 1) {
                    getScriptInfo(mOrderSn, null);
                } else if (mFlag == 2) {
                    getUserId(mOrderSn);
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(NextActivity.this, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * On confirm this opens the system location settings with request code 0; onActivityResult
     * then reports whether GPS is now on.
     */
    private void noticeGPS() {
        DialogUtils.showSpecialDialog(this, "开启", "取消", "双录流程需要打开GPS定位服务，系统检测到您尚未打开GPS定位服务！",
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only reports the GPS state with a toast; the entry chain does not resume here, so the
        // user must tap the enter button again.
        if (isLocation) {
            boolean open = GpsUtil.isOPen(this);
            LogUtils.d(TAG, "isOpen----->" + open);
            if (open) {
                ToastUtils.show(this, "您已开启GPS定位服务");
            } else {
                ToastUtils.show(this, "您尚未开启GPS定位服务");
            }
        }
    }

    /**
     * 分享流程后进入双录
     */
    private void enterRecord() {
        // Entry is refused until a link has been shared successfully (or the no-sign layout set
        // the flag); otherwise the permission and GPS chain starts.
        if (!isShareMiniProgram) {
            DialogUtils.showSingleDialog(this, "启动双录前，请先将小程序分享给投保人或者被保人");
        } else {
            checkPermissions();
        }
    }

    private void queryLocationStatus() {
        // The answer holds separate local and remote flags; only the one for the current mode is
        // kept, and "Y" means location is required. A failure offers to retry by calling this
        // method again.
        RetrofitUtils.queryLocationStatus(mOrderSn, new OnResultListener<QueryLocationStatusResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryLocationStatusResponseBean responseBean) {
                QueryLocationStatusResponseBean.DataBean data = responseBean.getData();
                String local = data.getLocal();
                String remote = data.getRemote();
                if (mFlag == 1) {
                    if ("Y".equals(local)) {
                        isLocation = true;
                    } else {
                        isLocation = false;
                    }
                } else if (mFlag == 2) {
                    if ("Y".equals(remote)) {
                        isLocation = true;
                    } else {
                        isLocation = false;
                    }
                }
            }

            @Override
            public void onFail(String message) {
                DialogUtils.showCommonDialog(NextActivity.this, "位置权限查询失败，请点击【确认】重新请求，" + message, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        queryLocationStatus();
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

    private void isNeedShareToInsured() {
        LogUtils.d(TAG, "mOrderSn---->" + mOrderSn);
        // The loading dialog is shown in onSubscribe and dismissed first thing in both onSuccess
        // and onFail, so it never outlives the request.
        RetrofitUtils.isNeedShareToInsured(mOrderSn, new OnResultListener<NeedShareToInsuredResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "加载数据中，请稍等...");
            }

            @Override
            public void onSuccess(NeedShareToInsuredResponseBean needShareToInsuredResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();

                String message = needShareToInsuredResponseBean.getMessage();
                LogUtils.d(TAG, "message----->" + message);
                // On site the server's "Y" decides between the two-person share dialog and a
                // single invitation to the policyholder. Remotely the scene code decides: "4"/"6"
                // invite only the insured, code "2" without the insured shows the share dialog in
                // type 0, and anything else invites the policyholder.
                if (mFlag == 1) {
                    //现场
                    if ("Y".equals(message)) {
                        isShareInsured = true;
                    } else {
                        isShareInsured = false;
                    }

                    if (isShareInsured) {
                        showShareDialog(1);
                    } else {
                        showInvitationDialog(1);
                    }
                } else {
                    if (isShareInsured) {
                        if ("4".equals(mCode) || "6".equals(mCode)) {
                            //只邀请被保人
                            showInvitationInsuredDialog();
                        } else {
                            showShareDialog(1);
                        }
                    } else {
                        if ("2".equals(mCode)) {
                            showShareDialog(0);
                        } else {
                            showInvitationDialog(1);
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(NextActivity.this, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * flag 1 shares with target "1" (policyholder) and any other value with target "2" (insured);
     * cancelling does nothing, so the markers stay unchanged.
     */
    private void showInvitationDialog(int flag) {
        DialogUtils.showNextSpecialDialog(this, "邀请客户进行双录", "确认", "取消",
                "此邀请链接包含双录的相关重要内容！\r\n请分享给客户，待客户点击链接并完成身份验证后即可开始正式录制。", 1, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        if (flag == 1) {
                            //投保人
                            mApplicant += "app";
                            // The "app" prefix added just above becomes "applicant" only if this
                            // link request succeeds.
                            shareMiniProgram(mOrderSn, "1", mFlag);
                            envirCheckShareObjSelect(applicant, "投保人", "envirCheckShareObjSelect");
                        } else {
                            //被保人
                            mInsured += "in";
                            shareMiniProgram(mOrderSn, "2", mFlag);
                            envirCheckShareObjSelect(insured, "被保人", "envirCheckShareToInsured");
                        }
                    }

                    @Override
                    public void onDialogCancel() {
                        //取消邀请弹窗不操作
                    }
                });
    }

    /**
     * Used for remote codes "4" and "6", where only the insured receives the invitation; it always
     * requests target "2".
     */
    private void showInvitationInsuredDialog() {
        DialogUtils.showNextSpecialDialog(this, "邀请客户进行双录", "确认", "取消",
                "此邀请链接包含双录的相关重要内容！\r\n请分享给客户，待客户点击链接并完成身份验证后即可开始正式录制。", 1, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        mInsured += "in";
                        shareMiniProgram(mOrderSn, "2", mFlag);
                        envirCheckShareObjSelect(insured, "被保人", "envirCheckShareObjSelect");
                    }

                    @Override
                    public void onDialogCancel() {
                        //取消弹窗不做操作
                    }
                });
    }

    private void showShareDialog(int shareType) {
        // The dialog receives both names and both current marker strings, together with the mode.
        // Its callback reports 1 for the policyholder button, 2 for the insured button and 3 for
        // cancel.
        ShareDialogUtils.showShareDialog(this, shareType, applicant, insured, mApplicant, mInsured, mFlag, new OnDialogShareListener() {
            @Override
            public void onDialogShare(int whichDialogShare) {
                ShareDialogManager.getInstance().dismiss();
                // Scene code "3" goes through the invitation confirmation for either person.
                // Otherwise the policyholder is shared with directly, while the insured button
                // first asks for confirmation. Cancel re-runs enableEnterRoom so that a link
                // already sent can unlock the enter button.
                if (whichDialogShare == 1) {
                    //点击投保人按钮时
                    if ("3".equals(mCode)) {
                        showInvitationDialog(1);
                    } else {
                        mApplicant += "app";
                        shareMiniProgram(mOrderSn, "1", mFlag);
                        envirCheckShareObjSelect(applicant, "投保人", "envirCheckShareObjSelect");
                    }
                } else if (whichDialogShare == 2) {
                    //点击被保人按钮时
                    if ("3".equals(mCode)) {
                        showInvitationDialog(2);
                    } else {
                        showConfirmShareDialog();
                        envirCheckShareObjSelect(insured, "被保人", "envirCheckShareObjSelect");
                    }
                } else if (whichDialogShare == 3) {
                    //点击取消按钮时
                    enableEnterRoom();
                }
            }

        });
    }

    //单录 分享弹窗
    private void showOtherShareDialog() {
        // Single-recording variant: the choices are the policyholder (target "1", marker "app")
        // and the manager (target "3", marker "ma").
        LogUtils.d(TAG, "applicant---->" + applicant);
        LogUtils.d(TAG, "manager---->" + manager);
        ShareDialogUtils.showOtherShareDialog(this, applicant, manager, mApplicant, mManager, new OnDialogShareListener() {
            @Override
            public void onDialogShare(int whichDialogShare) {
                ShareDialogManager.getInstance().dismiss_other();
                if (whichDialogShare == 1) {
                    //点击投保人按钮时
                    mApplicant += "app";
                    shareMiniProgram(mOrderSn, "1", mFlag);
                    envirCheckShareObjSelect(applicant, "投保人", "envirCheckShareObjSelect");
                } else if(whichDialogShare == 2){
                    //点击客户经理按钮时
                    mManager += "ma";
                    shareMiniProgram(mOrderSn, "3", mFlag);
                    envirCheckShareObjSelect(manager, "客户经理", "envirCheckShareObjSelect");
                }
            }
        });
    }

    private void showConfirmShareDialog() {
        // Confirming adds the insured prefix and requests target "2" when the insured must be
        // shared with, otherwise target "1". Cancelling skips the insured and re-checks whether
        // entry is now allowed.
        DialogUtils.showNextSpecialDialog(this, "温馨提示", "分享", "取消",
                "如被保险人（或其监护人）需参与，请点击【分享】。不需要则点击【取消】，继续进入双录。\r\n重点：投/被保人均需录制时，请【同步】分享链接，以避免由于分享链接不同步导致链接失效。谢谢！", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        mInsured += "in";
                        if (isShareInsured) {
                            shareMiniProgram(mOrderSn, "2", mFlag);
                        } else {
                            shareMiniProgram(mOrderSn, "1", mFlag);
                        }

                        envirCheckShareObjSelect(insured, "被保人", "envirCheckShareToInsured");
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                        enableEnterRoom();
                    }
                });
    }

    private void shareMiniProgram(String orderSn, String target, int recordType) {
        // Remote links need the IM group created by requestRoomNoForMiniProgram; until it exists
        // the request is not sent and no marker suffix is added.
        if (recordType == 2 && !IMUtils.getInstance().isCreateGroupSuccess()) {
            DialogUtils.showSingleDialog(this, "IM尚未创建成功，请稍后重试");
            return;
        }
        LogUtils.d(TAG, "target----->" + target);
        QueryShareMiniProgramLinksRequestBean requestBean = new QueryShareMiniProgramLinksRequestBean();
        requestBean.setOrderSn(orderSn);
        // On-site links use link type "2" with no scene code. Remote links use link type "1" and
        // carry the current scene code.
        if (recordType == 1) {
            requestBean.setLinkType("2");
        } else {
            requestBean.setLinkType("1");
            requestBean.setSceneCode(mCode);
        }
        requestBean.setTarget(target);

        RetrofitUtils.queryShareMiniProgramLinks(JSON.toJSONString(requestBean), new OnResultListener<QueryShareMiniProgramLinksResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "正在加载数据...");
            }

            @Override
            public void onSuccess(QueryShareMiniProgramLinksResponseBean responseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                LogUtils.d(TAG, "roomId------>" + responseBean.getData().getRoomId());
                // Any successful link request opens the enter gate, whichever person it was for.
                isShareMiniProgram = true;
                // On site each successful share generates a fresh random room id in 10000..99999,
                // so a later share replaces an earlier one. Remotely the server's room id is used.
                if (mFlag == 1) {
                    int i = (int) (new Random().nextDouble() * 90000) + 10000;
                    mRoomId = String.valueOf(i);
                    LogUtils.d(TAG, "现场双录=-----》" + mRoomId);
                } else {
                    mRoomId = responseBean.getData().getRoomId();
                }
                LogUtils.d(TAG, "路径----->" + responseBean.getData().getUrlLink());
                responseBean.getData().getLinkType();
                // The target echoed by the server, not the one requested, decides which marker
                // gets its suffix; an unknown target changes no marker.
                String target = responseBean.getData().getTarget();
                if (target.equals("1")) {
                    mApplicant = mApplicant + "licant";
                } else if (target.equals("2")) {
                    mInsured = mInsured + "sured";
                } else if (target.equals("3")) {
                    mManager = mManager + "nager";
                }
                String path = responseBean.getData().getUrlLink();
                LogUtils.d(TAG, "path---->" + path);

                // The title shows the order number on a new line after a label. The greeting in
                // the description uses the name of the person the server's target points to, and
                // stays empty for an unknown target.
                String title = "订单号：\r\n" + mOrderSn;
                String desc = "";
                if ("1".equals(target)) {
                    desc = applicant + "您好，诚意邀请您进行保单双录";
                } else if ("2".equals(target)) {
                    desc = insured + "您好，诚意邀请您进行保单双录";
                } else if ("3".equals(target)) {
                    desc = manager + "您好，诚意邀请您进行保单双录";
                }
                // The shared card uses the app icon as its thumbnail; enableEnterRoom runs again
                // when the user returns to this screen from the share.
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);

                WeChatUtils.share(NextActivity.this, path, desc, title, thumb, true);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(NextActivity.this, message);
            }

            @Override
            public void onComplete() {
                // Safety net that removes a loading dialog still showing when the request stream
                // completes.
                if (ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().dismiss();
                }
            }
        });
    }

    //创建Im群组
    private void requestRoomNoForMiniProgram(String orderSn, String target, int recordType) {
        // Sends the same link request as shareMiniProgram, but with a fixed target "1", and uses
        // only the returned room id. No marker changes and nothing is shared.
        LogUtils.d(TAG, "target----->" + target);
        QueryShareMiniProgramLinksRequestBean requestBean = new QueryShareMiniProgramLinksRequestBean();
        requestBean.setOrderSn(orderSn);
        if (recordType == 1) {
            requestBean.setLinkType("2");
        } else {
            requestBean.setLinkType("1");
            requestBean.setSceneCode(mCode);
        }
        requestBean.setTarget(target);

        RetrofitUtils.queryShareMiniProgramLinks(JSON.toJSONString(requestBean), new OnResultListener<QueryShareMiniProgramLinksResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryShareMiniProgramLinksResponseBean responseBean) {
                LogUtils.d(TAG, "roomId------>" + responseBean.getData().getRoomId());
                String roomId = responseBean.getData().getRoomId();
                //创建IM群组
                String orderSN = mOrderSn;//订单号作为userId
                // The order number doubles as the IM user id, its signature is produced locally by
                // GenerateTestUserSig, and the server's room id names the group.
                String userSig = GenerateTestUserSig.genTestUserSig(orderSN);
                String mRoom = String.valueOf(roomId);//房间号
                IMUtils.getInstance().initTIM(NextActivity.this, orderSN, userSig, mRoom);

            }

            @Override
            public void onFail(String message) {

                // A failure here only shows a dialog; with no IM group, every later remote share
                // is refused by shareMiniProgram.
                DialogUtils.showCommonDialog(NextActivity.this, message);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Requests only the permissions not yet granted, from a list that includes location only when
     * it is required. Request code 1001 routes the answer to onRequestPermissionsResult.
     */
    private void checkPermissions() {
        String[] permissions;
        if (isLocation) {
            permissions = PermissionUtils.checkPermissions(this, PermissionUtils.permissions);
        } else {
            permissions = PermissionUtils.checkPermissions(this, PermissionUtils.permissions_no_location);
        }

        if (permissions.length > 0) {
            PermissionUtils.requestPermissions(this, permissions, 1001);
        } else {
            //GPS
            if (isLocation) {
                // With every permission already granted, a required but disabled GPS stops the
                // chain at the settings prompt; otherwise the participant query starts.
                boolean isOpen = GpsUtil.isOPen(this);
                LogUtils.d(TAG, "isOpen----->" + isOpen);
                if (!isOpen) {
                    noticeGPS();
                    return;
                }
            }

            queryInsuredShared();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //设置权限管理
        String[] notAppliedPermissions = PermissionUtils.checkPermissions(this, PermissionUtils.getNotAppliedPermissions());
        // Once every permission in the tracked set is granted, the stored list of refused
        // permissions is cleared.
        if (notAppliedPermissions.length == 0) {
            PermissionUtils.clearRefusePermissions();
        }

        // Returning from the share or from system settings lands here, so the enter button is
        // re-checked against the latest markers each time.
        enableEnterRoom();
    }

    /**
     * Only ever enables the enter button; nothing here disables it again. Each branch names the
     * markers required: single-recording on site needs the policyholder and a successful share,
     * while single-recording remote needs the policyholder plus the manager when a manager name
     * was given.
     */
    private void enableEnterRoom() {
        if ("1".equals(simpleFlag)) {
            if (mFlag == 1) {
                //现场
                if (mApplicant.equals("applicant") || mApplicant.contains("applicant")) {
                    if (isShareMiniProgram) {
                        btn_goRecord_next.setEnabled(true);
                        btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                    }
                }
            } else if (mFlag == 2) {
                //判断客户经理是否接受到小程序，才设置进入双录可点击
                if (!StrUtils.isEmpty(manager)) {
                    //需要客户经理
                    if ((mApplicant.equals("applicant") || mApplicant.contains("applicant"))
                            && (mManager.equals("manager") || mManager.contains("manager"))) {
                        btn_goRecord_next.setEnabled(true);
                        btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                    }
                } else {
                    if ((mApplicant.equals("applicant") || mApplicant.contains("applicant"))) {
                        btn_goRecord_next.setEnabled(true);
                        btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                    }
                }

            }
        } else {
            // Normal orders that involve the insured need the policyholder on site; remotely, code
            // "3" needs both people, codes "4"/"6" need only the insured, and other codes need
            // only the policyholder. Orders that do not involve the insured need only the
            // policyholder marker.
            if (isShareInsured) {
                //有投被保人
                if (mFlag == 1) {
                    //现场
                    if (mApplicant.equals("applicant") || mApplicant.contains("applicant")) {
                        if (isShareMiniProgram) {
                            btn_goRecord_next.setEnabled(true);
                            btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                        }
                    }
                } else if (mFlag == 2) {
                    //远程
                    if ("3".equals(mCode)) {
                        //小程序需要发给投保人和被保人
                        if ((mApplicant.equals("applicant") || mApplicant.contains("applicant"))
                                && (mInsured.equals("insured") || mInsured.contains("insured"))) {
                            btn_goRecord_next.setEnabled(true);
                            btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                        }
                    } else if ("4".equals(mCode) || "6".equals(mCode)) {
                        //小程序需要发给被保人
                        if ((mInsured.equals("insured") || mInsured.contains("insured"))) {
                            btn_goRecord_next.setEnabled(true);
                            btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                        }
                    } else {
                        if ((mApplicant.equals("applicant") || mApplicant.contains("applicant"))) {
                            btn_goRecord_next.setEnabled(true);
                            btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                        }
                    }
                }
            } else {
                //无投被保人 小程序需要发给投保人
                if (mApplicant.contains("applicant")) {
                    btn_goRecord_next.setEnabled(true);
                    btn_goRecord_next.setBackgroundResource(R.drawable.bg_btn_certificate);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // Any refused permission leads to a dialog that can open the app's permission
            // settings. The chain does not restart on its own, so the user must tap enter again.
            String[] refusePermissions = PermissionUtils.isCompletePermissions(permissions, grantResults);
            if (refusePermissions.length > 0) {
                //存在拒绝权限
                DialogUtils.showSpecialDialog(this, "设置", "取消",
                        "您已拒绝申请权限，点击设置，手动打开权限", new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                PermissionUtils.goPermissionSet(NextActivity.this);
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
            } else {
                // When everything was granted, the same GPS check as in checkPermissions runs
                // before the participant query.
                ToastUtils.show(NextActivity.this, "权限申请成功");
                //GPS
                if (isLocation) {
                    boolean isOpen = GpsUtil.isOPen(this);
                    LogUtils.d(TAG, "isOpen----->" + isOpen);
                    if (!isOpen) {
                        noticeGPS();
                        return;
                    }
                }
                queryInsuredShared();
            }
        }
    }

    //获取房间参与人信息
    private void getUserId(String orderSn) {
        // An empty order number stops the remote chain here and dismisses the loading dialog
        // opened by queryInsuredShared.
        if (StrUtils.isEmpty(orderSn)) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(this, "启动双录失败，订单号为空");
            return;
        }
        RetrofitUtils.getRoomPartInfo(orderSn, new OnResultListener<RoomPartInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(RoomPartInfoResponseBean responseBean) {
                //下一步获取话术列表
                getScriptInfo(orderSn, responseBean);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                // The retry dialog re-shows the loading dialog before calling this method again,
                // so the chain continues with the same order number.
                DialogUtils.showSpecialDialog(NextActivity.this, "再次尝试", "取消", message, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "加载数据中，请稍等...");
                        getUserId(orderSn);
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

    /**
     * Business type "0" is sent for remote and "1" for every other mode; the second and third
     * arguments are fixed as "" and the order number.
     */
    private void getScriptInfo(String orderSn, RoomPartInfoResponseBean partBean) {//获取话术列表
        if (StrUtils.isEmpty(orderSn)) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(this, "启动双录失败，订单号为空");
            return;
        }
        String businessType = "";
        if (mFlag == 2) {
            businessType = "0";
        } else {
            businessType = "1";
        }


        ScriptModel.getScriptInfo(NextActivity.this, businessType, "", orderSn, new OnResultListener<ScriptResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(ScriptResponseBean scriptResponseBean) {

                LogUtils.d(TAG, "获取话术列表成功");

                // A room id is a precondition: it exists only after a successful share or the
                // no-sign layout, so entry without one stops here with a message.
                if (StrUtils.isEmpty(mOrderSn)) {
                    if (ProgressDialogUtils.getInstance().isShowing()) {
                        ProgressDialogUtils.getInstance().dismiss();
                    }
                    DialogUtils.showSingleDialog(NextActivity.this, "订单号不能为空！");
                    return;
                }

                if (scriptResponseBean == null) {
                    DialogUtils.showSingleDialog(NextActivity.this, "话术列表不能为空！");
                    return;
                }

                if (StrUtils.isEmpty(mRoomId)) {
                    if (ProgressDialogUtils.getInstance().isShowing()) {
                        ProgressDialogUtils.getInstance().dismiss();
                    }
                    DialogUtils.showSingleDialog(NextActivity.this, "房间号不能为空！");
                    return;
                }

                mScriptResponseBean = scriptResponseBean;
                // Operate type 0 marks the first document query; the retries started from the
                // empty-list and download-failure dialogs pass 1 instead.
                prepareQueryDocuments(0);
            }

            @Override
            public void onFail(String message) {
                LogUtils.d(TAG, "error---->" + message);
                ProgressDialogUtils.getInstance().dismiss();
                if (!StrUtils.isEmpty(message)) {
                    // The system resolver text "No address associated with hostname" is shown to
                    // the user as a network-unavailable message instead of the raw error.
                    if (message.contains("No address associated with hostname")) {
                        DialogUtils.showSingleDialog(NextActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
                    } else {
                        DialogUtils.showSingleDialog(NextActivity.this, message);
                    }
                } else {
                    DialogUtils.showSingleDialog(NextActivity.this, "请求接口失败！");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void queryDocuments(String type, int operateType) {
        QueryDocumentsModel.queryDocuments("1", operateType, type, mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryDocumentsResponseBean documentsResponseBean) {
                // A null response and an empty panel list end in different dialogs: only the empty
                // case offers an automatic re-request.
                if (documentsResponseBean == null) {
                    //未获取到单证数据
                    ProgressDialogUtils.getInstance().dismiss();
                    showErrorDialog("未获取到单证数据，请重试或联系运维人员");
                } else {
                    ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documentsBeanArrayList = new ArrayList();
                    //只有有filePath才进行下载操作
                    List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = documentsResponseBean.getData().getPanels();
                    if (panels == null || panels.isEmpty()) {
                        //空
                        ProgressDialogUtils.getInstance().dismiss();
                        showEmptyDialog();
                    } else {
                        for (int i = 0; i < panels.size(); i++) {
                            QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = panels.get(i);
                            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsX = panelsBean.getPanels();
                            if (panelsX != null && !panelsX.isEmpty()) {
                                for (int j = 0; j < panelsX.size(); j++) {
                                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panelsX.get(j);
                                    String filePath = panelsXBean.getFilePath();
                                    if (StrUtils.isEmpty(filePath)) {
                                        //下载地址为空，部分保司的指定单证类型可跳过，否则提示错误弹窗
                                        String insuredCode = documentsResponseBean.getData().getSupplierCode();
                                        // For the listed supplier codes, entries with an empty
                                        // path are skipped when their panel type code is one of
                                        // the two listed values; for every other supplier or type
                                        // an empty path is fatal.
                                        if ("1052".equals(insuredCode) || "1080".equals(insuredCode) || "1085".equals(insuredCode) || "1031".equals(insuredCode) || "1105".equals(insuredCode)) {
                                            if ("0110".equals(panelsBean.getTypeCode()) || "3".equals(panelsBean.getTypeCode())) {
                                                continue;
                                            } else {
                                                showDownloadFileFailedDialog(panelsXBean.getFileName(), panelsXBean.getFileId(), panelsXBean.getFilePath());
                                                return;
                                            }
                                        } else {
                                            showDownloadFileFailedDialog(panelsXBean.getFileName(), panelsXBean.getFileId(), panelsXBean.getFilePath());
                                            return;
                                        }
                                    } else {
                                        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                                            documentsBeanArrayList.add(panelsXBean);
                                        } else {
                                            //下载地址不符合规则，提示错误弹窗
                                            showDownloadFileFailedDialog(panelsXBean.getFileName(), panelsXBean.getFileId(), panelsXBean.getFilePath());
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                        // Creates the order's download folder and resets the shared document
                        // index, so a retry starts again from the first document.
                        FileUtils.createDownloadParentDir(NextActivity.this, mOrderSn);
                        ProgressDialogUtils.getInstance().dismiss();
                        downloadPosition = 0;
                        // Type "1" (on site) downloads each document as a file; any other type
                        // fetches and downloads the image list of each document.
                        if ("1".equals(type)) {
                            //现场
                            sceneHashMap.clear();
                            showSceneDownloadProgressDialog(documentsBeanArrayList.size());
                            downloadSceneDocuments(documentsBeanArrayList);
                        } else {
                            //远程
                            downloadImagePosition = 0;
                            remoteHashMap.clear();
                            showSceneDownloadProgressDialog(documentsBeanArrayList.size());
                            downloadRemoteDocuments(documentsBeanArrayList);
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                showSingleErrorDialog(message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Offers a re-request with operate type 1 and shows the loading dialog again before it.
     */
    private void showEmptyDialog() {
        DialogUtils.showSpecialDialog(NextActivity.this, "重新请求", "取消", "获取单证列表为空，请重新请求", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "加载数据中，请稍等...");
                prepareQueryDocuments(1);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    //下载进度弹窗
    private void showSceneDownloadProgressDialog(int docSize) {
        // The dialog starts at "current/total" with current = downloadPosition + 1; for example,
        // after a reset with 4 documents it shows "1" of "4".
        DownloadDialogUtils.showDownloadDialog(this, downloadPosition + 1 + "", docSize + "");
    }

    /**
     * Retries the document query from scratch with operate type 0.
     */
    private void showSingleErrorDialog(String message) {
        DialogUtils.showSpecialSingleDialog(this, "提示", message, "再次尝试", new OnSingleDialogListener() {
            @Override
            public void onSingleClick() {
                DialogUtils.dismiss();
                ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "加载数据中，请稍等...");
                prepareQueryDocuments(0);
            }
        });
    }

    private void showErrorDialog(String message) {
        DialogUtils.showSingleDialog(NextActivity.this, message);
    }

    /**
     * Downloads one document per call and calls itself again from the success callback, so files
     * are fetched strictly one after another in list order. An empty list can occur when every
     * entry was skipped.
     */
    private void downloadSceneDocuments(ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documentsBeanArrayList) {
        if (documentsBeanArrayList == null || documentsBeanArrayList.isEmpty()) {
            DownloadDialogUtils.dismiss();
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(this, "单证列表不能为空");
            return;
        }

        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documentsBeanArrayList.get(downloadPosition);
        FileUtils.downloadPdf(NextActivity.this, panelsXBean, mOrderSn, new OnDownloadFileListener() {
            @Override
            public void onDownloadFileSuccess(File dataBean) {
                float v = documentsBeanArrayList.size();
                LogUtils.d(TAG, "fileId------>" + panelsXBean.getFileId());
                // The key is the document's fileId, so two entries with the same fileId keep only
                // the later path.
                sceneHashMap.put(panelsXBean.getFileId(), dataBean.getAbsolutePath());
                ++downloadPosition;
                updateProgress(v);
                // The recursion ends once the index reaches the list size, and only then does the
                // activity move on to the recording screen.
                if (downloadPosition < documentsBeanArrayList.size()) {
                    //未全部下载完
                    downloadSceneDocuments(documentsBeanArrayList);
                } else {
                    //文件全部下载 关闭弹窗，进入房间
                    DownloadDialogUtils.dismiss();
                    ProgressDialogUtils.getInstance().dismiss();
                    realEnterDoubleRecord();
                }
            }

            @Override
            public void onDownloadFileFailed(String message) {
                // A failed file download restarts the whole document query with operate type 1,
                // which resets the index and clears the map.
                DownloadDialogUtils.dismiss();
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialSingleDialog(NextActivity.this, "提示", message, "再次尝试", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "加载数据中，请稍等...");
                        prepareQueryDocuments(1);
                    }
                });
            }
        });
    }

    /**
     * Shows the next position and its fraction of the total: with 3 documents and downloadPosition
     * 1 after the first success, the position shown is "2" and the progress is 2/3 ≈ 0.67.
     */
    private void updateProgress(float docSize) {
        LogUtils.d(TAG, "总文件大小----》" + docSize);
        float v1 = (float) (downloadPosition + 1) / docSize;
        LogUtils.d(TAG, "jindu----->" + v1);
        DownloadDialogUtils.setCurrentFilePosition((downloadPosition + 1) + "");
        DownloadDialogUtils.setProgress(v1);
    }

    /**
     * Builds one of five messages from which of file name and file id are present, and says either
     * that the path is empty or quotes the rejected path; with neither name nor id it reports a
     * missing document.
     */
    private void showDownloadFileFailedDialog(String fileName, String fileId, String filePath) {
        DownloadDialogUtils.dismiss();
        ProgressDialogUtils.getInstance().dismiss();
        String msg = "";
        if (!StrUtils.isEmpty(fileName) && !StrUtils.isEmpty(fileId)) {
            if (StrUtils.isEmpty(filePath)) {
                msg = "单证【" + fileName + "】，单证ID：" + fileId + "，下载地址为空，请联系运维人员。";
            } else {
                msg = "单证【" + fileName + "】，单证ID：" + fileId + "，下载地址不符合校验规则。返回单证下载地址为：" +
                        filePath + "，请联系运维人员。";
            }
        } else if (!StrUtils.isEmpty(fileName) && StrUtils.isEmpty(fileId)) {
            if (StrUtils.isEmpty(filePath)) {
                msg = "单证【" + fileName + "】下载地址为空，请联系运维人员。";
            } else {
                msg = "单证【" + fileName + "】下载地址不符合校验规则。返回单证下载地址为：" +
                        filePath + "，请联系运维人员。";
            }
        } else if (StrUtils.isEmpty(fileName) && !StrUtils.isEmpty(fileId)) {
            if (StrUtils.isEmpty(filePath)) {
                msg = "单证ID【" + fileId + "】下载地址为空，请联系运维人员。";
            } else {
                msg = "单证ID【" + fileId + "】下载地址不符合校验规则。返回单证下载地址为：" +
                        filePath + "，请联系运维人员。";
            }
        } else {
            msg = "订单缺失单证，请联系运维人员";
        }

        DialogUtils.showSingleDialog(NextActivity.this, msg);
    }

    /**
     * Both cases share the same wording; the rejected path is appended only when there is one.
     */
    private void showDownloadImageFailedDialog(String filePath) {
        String msg = "";
        if (StrUtils.isEmpty(filePath)) {
            msg = "下载地址为空或下载地址不符合校验规则，请联系运维人员。";
        } else {
            msg = "下载地址为空或下载地址不符合校验规则。返回单证下载地址为" + filePath + "，请联系运维人员。";
        }
        DialogUtils.showSingleDialog(NextActivity.this, msg);
    }

    /**
     * Handles the document at downloadPosition by first asking the server for its image list; the
     * images are then downloaded by downloadDocumentImages, which comes back here for the next
     * document.
     */
    private void downloadRemoteDocuments(ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documentsBeanArrayList) {
        if (documentsBeanArrayList == null || documentsBeanArrayList.isEmpty()) {
            DownloadDialogUtils.dismiss();
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(this, "单证列表不能为空");
            return;
        }


        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documentsBeanArrayList.get(downloadPosition);

        QueryDocumentsImagesRequestBean requestBean = new QueryDocumentsImagesRequestBean();
        requestBean.setFileId(panelsXBean.getFileId());

        RetrofitUtils.queryDocumentsImages(JSON.toJSONString(requestBean), new OnResultListener<QueryDocumentsImagesResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryDocumentsImagesResponseBean queryDocumentsImagesResponseBean) {
                LogUtils.d(TAG, "filePath------>" + panelsXBean.getFilePath());

                ArrayList<QueryDocumentsImagesResponseBean.DataBean> beanArrayList = new ArrayList<>();
                beanArrayList.addAll(queryDocumentsImagesResponseBean.getData());
                LogUtils.d(TAG, "size---->" + beanArrayList.size());

                // Sorts the images ascending by showOrder, read with Integer.parseInt, so every
                // showOrder must be an integer string. For example orders "3", "1", "2" become
                // "1", "2", "3".
                if (beanArrayList.size() > 1) {
                    Collections.sort(beanArrayList, new Comparator<QueryDocumentsImagesResponseBean.DataBean>() {
                        @Override
                        public int compare(QueryDocumentsImagesResponseBean.DataBean dataBean, QueryDocumentsImagesResponseBean.DataBean t1) {
                            return Integer.parseInt(dataBean.getShowOrder()) - Integer.parseInt(t1.getShowOrder());
                        }
                    });
                }

                if (beanArrayList.isEmpty()) {
                    //空，5秒后重试，最多12次
                    LogUtils.d(TAG, "reverseFlag----->" + reverseFlag);
                    // While fewer than 12 retries have been made, a timer re-runs this request for
                    // the same document; after that the counter is reset and the user is offered a
                    // full re-query.
                    if (reverseFlag < 12) {
                        countdown = RxUtils.countdown(0, 1, 5, 0, TimeUnit.SECONDS, new OnCountdownListener() {
                            @Override
                            public void onNext(Long along) {
                                LogUtils.d(TAG, "along----------->" + along);
                            }

                            @Override
                            public void onComplete() {
                                LogUtils.d(TAG, "along----------->" + "完成");
                                // The timer handle is disposed and cleared before the retry, so
                                // release does not dispose a finished timer.
                                if (countdown != null && !countdown.isDisposed()) {
                                    countdown.dispose();
                                    countdown = null;
                                }
                                reverseFlag = reverseFlag + 1;
                                downloadRemoteDocuments(documentsBeanArrayList);
                            }
                        });
                    } else {
                        reverseFlag = 0;
                        DownloadDialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().dismiss();
                        DialogUtils.showSingleDialog(NextActivity.this, "单证图片查询为空，请点击[确认] 重新请求!", new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "加载数据中，请稍等...");
                                prepareQueryDocuments(1);
                            }
                        });
                    }
                } else {
                    // A non-empty answer resets the retry counter, and a fresh path list is
                    // created for this document only, so each map value is its own list.
                    reverseFlag = 0;
                    downloadImagePosition = 0;
                    ArrayList<String> imagesPath = new ArrayList<>();
                    downloadDocumentImages(beanArrayList, documentsBeanArrayList, imagesPath);
                }
            }

            @Override
            public void onFail(String message) {
                // The retry here does not re-query the document list: it reopens the progress
                // dialog and resumes at the same downloadPosition.
                DownloadDialogUtils.dismiss();
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialSingleDialog(NextActivity.this, "提示", message, "再次尝试", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        float v = documentsBeanArrayList.size();
                        showSceneDownloadProgressDialog((int) v);
                        updateProgress(v);
                        downloadRemoteDocuments(documentsBeanArrayList);
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Downloads the images of the current document one at a time in their sorted order, calling
     * itself from each success; after the last image it stores the list under the document's
     * fileId and moves to the next document.
     */
    private void downloadDocumentImages(ArrayList<QueryDocumentsImagesResponseBean.DataBean> dataBeans,
                                        ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documentsBeanArrayList,
                                        ArrayList<String> imagesPath) {
        QueryDocumentsImagesResponseBean.DataBean dataBean = dataBeans.get(downloadImagePosition);
        String filePath = dataBean.getImgFilePath();
        // An empty or non-http(s) image path stops the whole run with a message, and no retry is
        // offered from that dialog.
        if (StrUtils.isEmpty(filePath)) {
            //提示下载地址为空的弹窗
            DownloadDialogUtils.dismiss();
            ProgressDialogUtils.getInstance().dismiss();
            showDownloadImageFailedDialog(filePath);
        } else {
            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                String suffix = filePath.substring(filePath.lastIndexOf("."));
                FileUtils.downloadImages(NextActivity.this, dataBean, suffix, mOrderSn, new OnDownloadFileListener() {
                    @Override
                    public void onDownloadFileSuccess(File file) {
                        imagesPath.add(file.getAbsolutePath());
                        downloadImagePosition = downloadImagePosition + 1;
                        if (downloadImagePosition < dataBeans.size()) {
                            //当前数据集合还未下载完毕
                            downloadDocumentImages(dataBeans, documentsBeanArrayList, imagesPath);
                        } else {
                            //当前数据集合下载完毕,查看是否为最后一个
                            if (downloadPosition < documentsBeanArrayList.size()) {

                                // After the last image of a document, its path list is stored
                                // under that document's fileId before the shared index moves on.
                                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documentsBeanArrayList.get(downloadPosition);
                                remoteHashMap.put(panelsXBean.getFileId(), imagesPath);
                                ++downloadPosition;

                                float v = documentsBeanArrayList.size();
                                updateProgress(v);
                                // More documents left means starting the next image list from
                                // index 0; otherwise all downloads are done and the recording
                                // screen is opened.
                                if (downloadPosition < documentsBeanArrayList.size()) {
                                    downloadImagePosition = 0;
                                    //未全部下载完
                                    downloadRemoteDocuments(documentsBeanArrayList);
                                } else {
                                    //文件全部下载 关闭弹窗，进入房间
                                    DownloadDialogUtils.dismiss();
                                    ProgressDialogUtils.getInstance().dismiss();
                                    realEnterDoubleRecord();
                                }
                            } else {
                                // Reached only if the index was already past the end; the run
                                // still ends by entering the recording screen.
                                DownloadDialogUtils.dismiss();
                                ProgressDialogUtils.getInstance().dismiss();
                                realEnterDoubleRecord();
                            }
                        }
                    }

                    @Override
                    public void onDownloadFileFailed(String message) {
                        // Any single image failure restarts the whole document query with operate
                        // type 1 rather than just this image.
                        DownloadDialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().dismiss();
                        DialogUtils.showSpecialSingleDialog(NextActivity.this, "提示", message, "再次尝试", new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                ProgressDialogUtils.getInstance().showLoading(NextActivity.this, "加载数据中，请稍等...");
                                prepareQueryDocuments(1);
                            }
                        });
                    }
                });
            } else {
                //下载地址错误
                DownloadDialogUtils.dismiss();
                ProgressDialogUtils.getInstance().dismiss();
                showDownloadImageFailedDialog(filePath);
            }
        }
    }


    /**
     * Chooses the on-site or remote recording screen from mFlag, copies the order context and the
     * downloaded document map into the intent, starts it and closes this screen.
     */
    private void realEnterDoubleRecord() {
        Intent intent = null;
        // Only the remote screen also receives the policy data, under "bundle1", beside the script
        // bundle that both screens get.
        if (mFlag == 1) {
            intent = new Intent(this, MySceneActivity.class);
        } else if (mFlag == 2) {
            intent = new Intent(this, RemoteActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
            intent.putExtra("bundle1", bundle1);
        }

        // These extras are sent to both screens; the room id is the one chosen by the share or
        // layout step.
        intent.putExtra("isShareInsured", isShareInsured);
        intent.putExtra("roomId", mRoomId);

        Bundle bundle = new Bundle();
        bundle.putParcelable("script", mScriptResponseBean);
        intent.putExtra("bundle", bundle);
        intent.putExtra("code", mCode);
        intent.putExtra("comCode", comCode);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("sourceFlag", mSourceFlag);
        intent.putExtra("isRerecord", isRerecord);

        intent.putExtra("confNo", confNo);
        intent.putExtra("riskName", riskName);//险种名称

        intent.putExtra("locationStatus", isLocation);//是否需要定位
        intent.putExtra("applicant", applicant);//投保人
        intent.putExtra("insured", insured);//被保人
        intent.putExtra("certificates", isCertificates);//是否有批文或保险建议书

        //远程需要
        if (mFlag == 2) {
            // Participant user ids, from queryInsuredShared, are sent only to the remote screen;
            // the manager's id is added only for single-recording orders.
            intent.putExtra("applicantUserId", mApplicantId);
            intent.putExtra("insuredUserId", mInsuredId);

            if ("1".equals(simpleFlag)) {
                intent.putExtra("managerUserId", mManagerId);
            }

            // The "document" extra holds fileId → list of image paths for remote and fileId → PDF
            // path on site.
            intent.putExtra("document", remoteHashMap);
        } else {
            intent.putExtra("document", sceneHashMap);
        }
        intent.putExtra("insuranceCompany", insuranceCompany);//保司名称
        intent.putExtra("is_bulu", is_bulu);
        intent.putExtra("isSupportOfflineTTS", isSupportOfflineTTS);
        intent.putExtra("simpleFlag", simpleFlag);
        if ("1".equals(simpleFlag)) {
            intent.putExtra("manager", manager);
        }
        startActivity(intent);
        // Finishing here takes this screen off the back stack, so going back from recording does
        // not return to it.
        finish();
    }

    //下载单证
    private void prepareQueryDocuments(int operateType) {
        // Maps mFlag 1 to record type "1" and every other value to "0"; operateType is passed
        // through to the document query unchanged.
        String recordTyoe = "";
        if (mFlag == 1) {
            //0远程1现场
            recordTyoe = "1";
        } else {
            recordTyoe = "0";
        }

        if ("1".equals(recordTyoe) || "0".equals(recordTyoe)) {
            queryDocuments(recordTyoe, operateType);
        } else {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(this, "双录类型未知");
        }
    }

    @Override
    protected void release() {
        super.release();
        // Stops a pending image-list retry timer, so it cannot fire after the activity is gone,
        // and then takes the activity off the shared list.
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
            countdown = null;
        }
        ActivityManager.getInstance().removeActivity(this);
    }


}
