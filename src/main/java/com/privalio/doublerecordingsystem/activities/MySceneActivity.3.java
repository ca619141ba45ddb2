package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.adapters.PrefaceAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRequestResultCallback;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.newrealtime.CommonUtil;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.ImageDialogUtils;
import com.privalio.doublerecordingsystem.utils.ListUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG;
    private RecyclerView rv_remote;
    private ScriptResponseBean mScriptResponseBean;
    private String mContNo;//保单号
    private String mOrderSn;
    private int mRoomId;
    private String mUserId;
    private PrefaceAdapter prefaceAdapter;
    private boolean isShareInsured;
    private boolean isSupportOfflineTTS;

    private boolean isOfflineMode = false;
    private int speedMode = 1;

    private OfflineSpeechUtils mOfflineSpeechUtils;
    private SpeechUtils mSpeechUtils;
    private WebView web_view_scene;
    private boolean isShowCustodian = false;//是否显示监护人身份证件
    private String mApplicantCertificatesBackUrl;
    private String mInsuredCertificatesBackUrl;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private BroadcastReceiverMgr mBroadcastReceiver;
    private String confNo;
    private String comCode;
    private String riskName;
    private String mSourceFlag;
    private String mApplicantCertificatesFrontUrl;
    private String mInsuredCertificatesFrontUrl;
    private String insuranceCompany;
    private String simpleFlag;
    private boolean is_bulu;
    private boolean isShowTipsDialog = false;//防止onResume方法中重复执行
    private HashMap<String, String> mSceneDocumentHashMap;
    private InitSignDataResponseBean mInitSignDataResponseBean;//根据保单号获取最新签名数据
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private ArrayList<String> tips;

    private boolean locationStatus;//定位状态
    private String mCustodianCertificatesFrontUrl;
    private String mCustodianCertificatesBackUrl;

    /**
     * 列表条目间距
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int spacing;
        private int spanCount;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view);
            // With spanCount 1 the column is always 0, so every item gets the full spacing on both
            // sides. With spanCount 2 and spacing 14, column 0 gets left 14 and right 7, and
            // column 1 gets left 7 and right 14. Columns from 2 up get only the bottom offset. A
            // spanCount of 0 throws ArithmeticException.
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

    public void registerIt() {
        Log.i(TAG, "registerIt");
        mBroadcastReceiver = new BroadcastReceiverMgr(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        // Priority only orders receivers of ordered broadcasts. It has no effect on how normal
        // broadcasts are delivered.
        filter.setPriority(Integer.MAX_VALUE);

        registerReceiver(mBroadcastReceiver, filter);

    }

    public void unregisterIt() {
        Log.i(TAG, "unregisterIt");
        // The field is not cleared after unregistering. Call this at most once per registerIt,
        // because unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            //初始化脚本业务数据、协议脚本、保单号
            Bundle bundle = intent.getBundleExtra("bundle");
            // Precondition: the intent carries a "bundle" extra holding a "script" Parcelable with
            // data. Otherwise this throws.
            mScriptResponseBean = bundle.getParcelable("script");
            intent.getBooleanExtra("isRerecord", false);
            mContNo = mScriptResponseBean.getData().getBussNo();
            mOrderSn = intent.getStringExtra("orderSn");
            // roomId must be a decimal string. A null or non-numeric value throws
            // NumberFormatException.
            mRoomId = Integer.parseInt(intent.getStringExtra("roomId"));
            confNo = intent.getStringExtra("confNo");
            comCode = intent.getStringExtra("comCode");
            riskName = intent.getStringExtra("riskName");
            mSourceFlag = intent.getStringExtra("sourceFlag");
            locationStatus = intent.getBooleanExtra("locationStatus", true);
            LogUtils.d(TAG, "locationStatus------>" + locationStatus);
            // The user id used for the room is the order number itself.
            mUserId = mOrderSn;
            isShareInsured = intent.getBooleanExtra("isShareInsured", false);//是否共享被保人
            mSceneDocumentHashMap = (HashMap<String, String>) intent.getSerializableExtra("document");
            insuranceCompany = intent.getStringExtra("insuranceCompany");
            is_bulu = intent.getBooleanExtra("is_bulu", false);
            // Both flags come from the same extra, so offline mode is on exactly when offline TTS
            // is supported.
            isOfflineMode = isSupportOfflineTTS = intent.getBooleanExtra("isSupportOfflineTTS", false);//是否为离线模式
            LogUtils.d(TAG, "isSupportOfflineTTS----->" + isSupportOfflineTTS);
            simpleFlag = intent.getStringExtra("simpleFlag");//是否为简易平台进来的
            if (isOfflineMode) {//启用离线模式
                mOfflineSpeechUtils = new OfflineSpeechUtils();
                mOfflineSpeechUtils.setOnSpeechFinishListener(this);
                speedMode = 1;
                // On OnePlus devices offline speech runs at 1.0x with speedMode 1. On all other
                // devices it runs at 1.5x with speedMode 2.
                if ("OnePlus".equals(Build.BRAND)) {
                    speedMode = 1;
                    mOfflineSpeechUtils.setSpeed(1.0f);
                } else {
                    speedMode = 2;
                    mOfflineSpeechUtils.setSpeed(1.5f);
                }
                mOfflineSpeechUtils.setComCode(comCode);
                mOfflineSpeechUtils.initTextToSpeech(RecordApplication.getContext(), this);
            } else {//启用在线合成
                speedMode = 1;
                mSpeechUtils = new SpeechUtils();
                mSpeechUtils.setSpeed("6");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
            }
            String tip = getTip();
            LogUtils.d(TAG, "" + tip.length());
            // Each blank-line-separated paragraph becomes one list item. For example, "A\n\nB"
            // gives ["A", "B"], and a tip without "\n\n" gives one item.
            String[] split = tip.split("\n\n");
            tips = new ArrayList<>();
            for (String s : split) {
                tips.add(s);
            }
            prefaceAdapter = new PrefaceAdapter(this, tips);
            //设置分割线
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(1, DpUtils.dip2px(this, 14), false);
            rv_remote.addItemDecoration(spaceItemDecoration);
            rv_remote.setLayoutManager(new LinearLayoutManager(this));
            rv_remote.setAdapter(prefaceAdapter);

            if (!isOfflineMode) {
                // Online mode speaks the whole tip at once. Offline mode starts no speech here.
                mSpeechUtils.speechText(tip, null);
            }
            firstQueryDocuments(0);//首次查询文档信息
            getAgentCertificates();
            initSignData(null);//获取最新签名信息
            moveView(1);
            querySpeedLimit();
        }
        CommonUtil.init(this);
        mSpeechRecogniseUtils = new MySpeechRecogniseUtils();
        mSpeechRecogniseUtils.init(this, this);
        enterRoom();//进入房间
        startScreenRecordService();
        WebViewUtils.initWeb(web_view_scene);
        isNeedInitApplicantAndInsuredLayout();
    }

    /**
     * 需要先判断之前是否上传过了哪些证件
     */
    private void isNeedInitApplicantAndInsuredLayout() {
        List<ScriptResponseBean.DataBean.TalksBean> talks = mScriptResponseBean.getData().getTalks();
        // Only talks marked "Y" for the three listed roles build buttons. Each matching talk
        // appends its own set, so a role listed twice produces two sets.
        for (ScriptResponseBean.DataBean.TalksBean talksBean : talks) {
            if (talksBean.getIdentification() != null && talksBean.getIdentification().equals("Y")) {
                String identifyObject = talksBean.getIdentifyObject();
                //只处理投保人、被保人、被保人及监护人
                if ("appnt".equals(identifyObject) || "insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                    List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> images = talksBean.getImages();
                    //判断是否有被保人监护人身份证件
                    if ("insured,guardian".equals(identifyObject)) {
                        isShowCustodian = true;
                    } else {
                        isShowCustodian = false;
                    }
                    List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> resultList = checkOmissionForCertificates(identifyObject, images);
                    //根据顺序来生成是正面还是反面
                    prepareCreateViews(identifyObject, resultList);
                }
            }
        }
    }

    /**
     * 判断是否有遗漏缺少的文档
     *
     * @param identifyObject 投保人appnt，被保人insured
     */
    private List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> checkOmissionForCertificates(String identifyObject, List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> list) {
        final String APPNT_FRONT = "1";
        final String APPNT_BACK = "2";
        final String INSURED_FRONT = "3";
        final String INSURED_BACK = "4";
        final String CUSTODIAN_FRONT = "26";//监护人身份证正面
        final String CUSTODIAN_BACK = "27";//监护人身份证背面

        // For appnt and insured, the single-entry case appends to the caller's list in place. That
        // list must be mutable, and the caller sees the added entry.
        List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> resultList = list;
        if (list != null && !list.isEmpty()) {
            if ("appnt".equals(identifyObject)) {
                // Only a single entry is completed. Lists of two or more are returned unchanged. A
                // single entry with any other imgSort is also returned as is.
                if (list.size() == 1) {
                    ScriptResponseBean.DataBean.TalksBean.ImagesBean imagesBean = list.get(0);
                    //判断如果是正面的话就需要新增反面数据进去
                    String imgSort = imagesBean.getImgSort();
                    if (APPNT_FRONT.equals(imgSort)) {//如果是正面就需新增背面
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean backBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        backBean.setImgSort(APPNT_BACK);
                        backBean.setImgName("投保人身份证明背面");
                        list.add(backBean);
                    } else if (APPNT_BACK.equals(imgSort)) {//如果是背面就需新增正面
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean frontBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        frontBean.setImgSort(APPNT_FRONT);
                        frontBean.setImgName("投保人身份证明正面");
                        list.add(frontBean);
                    }
                    resultList = list;
                }
            } else if ("insured".equals(identifyObject)) {
                if (list.size() == 1) {
                    ScriptResponseBean.DataBean.TalksBean.ImagesBean imagesBean = list.get(0);
                    //判断如果是正面的话就需要新增背面数据进去
                    String imgSort = imagesBean.getImgSort();
                    if (INSURED_FRONT.equals(imgSort)) {//如果是正面就需要新增背面
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean backBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        backBean.setImgSort(INSURED_BACK);
                        backBean.setImgName("被保人身份证明背面");
                        list.add(backBean);
                    } else if (INSURED_BACK.equals(imgSort)) {//如果是反面就需新增正面
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean frontBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        frontBean.setImgSort(INSURED_FRONT);
                        frontBean.setImgName("被保人身份证明正面");
                        list.add(frontBean);
                    }
                    resultList = list;
                }
            } else if ("insured,guardian".equals(identifyObject)) {
                //被保人及监护人身份证件
                HashMap<String, ScriptResponseBean.DataBean.TalksBean.ImagesBean> hashMap = new HashMap<>();
                hashMap.put(INSURED_FRONT, null);//被保人身份证正面
                hashMap.put(INSURED_BACK, null);//被保人身份证反面
                hashMap.put(CUSTODIAN_FRONT, null);//监护人身份证正面
                hashMap.put(CUSTODIAN_BACK, null);//监护人身份证反面
                //先遍历所有已存在的数据然后赋值到hashMap中
                for (ScriptResponseBean.DataBean.TalksBean.ImagesBean imagesBean : list) {
                    // Later entries with the same imgSort overwrite earlier ones. Entries with
                    // other imgSorts are kept as extra keys. For example, input "3" and "26"
                    // yields "3" and "26" plus new "4" and "27".
                    hashMap.put(imagesBean.getImgSort(), imagesBean);
                }
                //判断哪些为空,然后再新增到list中
                Set<String> keySet = hashMap.keySet();
                // Replacing the value of a key that is already present does not change the map's
                // structure, so this loop can fill the gaps without a
                // ConcurrentModificationException. Adding a new key here would throw.
                for (String key : keySet) {
                    //正在添加的数据
                    ScriptResponseBean.DataBean.TalksBean.ImagesBean imagesBean = hashMap.get(key);
                    if (imagesBean == null) {
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean beBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        beBean.setImgSort(key);
                        if (INSURED_FRONT.equals(key)) {
                            beBean.setImgName("被保人身份证明正面");
                        } else if (INSURED_BACK.equals(key)) {
                            beBean.setImgName("被保人身份证明背面");
                        } else if (CUSTODIAN_FRONT.equals(key)) {
                            beBean.setImgName("监护人身份证明正面");
                        } else if (CUSTODIAN_BACK.equals(key)) {
                            beBean.setImgName("监护人身份证明背面");
                        }
                        hashMap.put(key, beBean);
                    }
                }
                //将哈希表中的数据存放在数组中
                resultList = new ArrayList<>();
                for (String key : keySet) {
                    resultList.add(hashMap.get(key));
                }
                return resultList;
            }
            return resultList;
        } else {
            // A null or empty list gets the full default set for the role. An unknown role gets an
            // empty list, so no buttons are created.
            resultList = new ArrayList<>();
            if ("appnt".equals(identifyObject)) {
                ScriptResponseBean.DataBean.TalksBean.ImagesBean insuredFront = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                insuredFront.setImgSort(APPNT_FRONT);
                insuredFront.setImgName("投保人身份证明正面");
                ScriptResponseBean.DataBean.TalksBean.ImagesBean insuredBack = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                insuredBack.setImgSort(APPNT_BACK);
                insuredBack.setImgName("投保人身份证明背面");
                resultList.add(insuredFront);
                resultList.add(insuredBack);
            } else if ("insured".equals(identifyObject)) {
                ScriptResponseBean.DataBean.TalksBean.ImagesBean insuredFront = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                insuredFront.setImgSort(INSURED_FRONT);
                insuredFront.setImgName("被保人身份证明正面");
                ScriptResponseBean.DataBean.TalksBean.ImagesBean insuredBack = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                insuredBack.setImgSort(INSURED_BACK);
                insuredBack.setImgName("被保人身份证明背面");
                resultList.add(insuredFront);
                resultList.add(insuredBack);
            } else if ("insured,guardian".equals(identifyObject)) {
                ScriptResponseBean.DataBean.TalksBean.ImagesBean insuredFront = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                insuredFront.setImgSort(INSURED_FRONT);
                insuredFront.setImgName("被保人身份证明正面");
                ScriptResponseBean.DataBean.TalksBean.ImagesBean insuredBack = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                insuredBack.setImgSort(INSURED_BACK);
                insuredBack.setImgName("被保人身份证明背面");
                //监护人身份证件
                ScriptResponseBean.DataBean.TalksBean.ImagesBean custodianFrontBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                custodianFrontBean.setImgSort(CUSTODIAN_FRONT);//监护人身份证正面
                custodianFrontBean.setImgName("监护人身份证明正面");
                ScriptResponseBean.DataBean.TalksBean.ImagesBean custodianBackBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                custodianBackBean.setImgSort(CUSTODIAN_BACK);//监护人身份证背面
                custodianBackBean.setImgName("监护人身份证明背面");
                resultList.add(insuredFront);
                resultList.add(insuredBack);
                resultList.add(custodianFrontBean);
                resultList.add(custodianBackBean);
            }
            return resultList;

        }
    }

    /**
     * 准备生成views
     *
     * @param identifyObject 角色（投保人appnt，被保人insured，监护人guardian）
     * @param list           图像信息集合（姓名、图像id、图片链接）
     */
    public void prepareCreateViews(String identifyObject, List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> list) {
        if (list != null && !list.isEmpty()) {
            // A single entry needs no sorting. A null or empty list creates no buttons.
            if (list.size() > 1) {
                //排序
                ListUtils.sortList(list);
            }
            //创建身份证件各类型按钮
            createCertificateViews(identifyObject, list);
        }
    }

    /**
     * 创建身份证件图片展示按钮
     *
     * @param identifyObject 角色（投保人appnt，被保人insured，监护人guardian）
     * @param list           图像信息集合（姓名、图像id、图片链接）
     */
    private void createCertificateViews(String identifyObject, List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> list) {
        for (int i = 0; i < list.size(); i++) {
            ScriptResponseBean.DataBean.TalksBean.ImagesBean imagesBean = list.get(i);
            String imgSort = imagesBean.getImgSort();

            LogUtils.d(TAG, "当前角色----->" + identifyObject + "---" + imgSort + "---" + imagesBean.getImgUrl());
            // These imgSort values must stay in step with the constants in
            // checkOmissionForCertificates. If several entries share an imgSort, the last one's
            // URL wins.
            if ("appnt".equals(identifyObject)) {
                if ("1".equals(imgSort)) {
                    mApplicantCertificatesFrontUrl = imagesBean.getImgUrl();
                } else if ("2".equals(imgSort)) {
                    mApplicantCertificatesBackUrl = imagesBean.getImgUrl();
                }
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                if ("3".equals(imgSort)) {
                    mInsuredCertificatesFrontUrl = imagesBean.getImgUrl();
                } else if ("4".equals(imgSort)) {
                    mInsuredCertificatesBackUrl = imagesBean.getImgUrl();
                } else if ("26".equals(imgSort)) {
                    mCustodianCertificatesFrontUrl = imagesBean.getImgUrl();
                } else if ("27".equals(imgSort)) {
                    mCustodianCertificatesBackUrl = imagesBean.getImgUrl();
                }
            }
            createTextView(identifyObject, imagesBean, i, list.size());
        }
    }


    /**
     * 创建身份证件按钮
     *
     * @param identifyObject 角色（投保人appnt，被保人insured，监护人guardian）
     * @param imagesBean     图像信息（名称、id、Url）
     * @param index          当前position
     * @param max            条目总数
     */
    private void createTextView(String identifyObject, ScriptResponseBean.DataBean.TalksBean.ImagesBean imagesBean, int index, int max) {
        TextView tv = new TextView(this);
        final String imgSort = imagesBean.getImgSort();
        // The view id is the numeric imgSort, for example 1 to 4, 26 or 27. A non-numeric or null
        // imgSort throws NumberFormatException. The same role listed in two talks gives two views
        // with the same id.
        tv.setId(Integer.parseInt(imgSort));

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoFullOtherCertificates(imgSort);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setGravity(Gravity.CENTER);//居中显示
        tv.setLayoutParams(lp);//设置TextView的宽高
        tv.setText(imagesBean.getImgName());
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        // Every button except the last is followed by a divider. Only the first button has no left
        // margin. For three items the row is tv, divider, tv(12dp), divider, tv(12dp). A single
        // item takes the else branch, so it gets a 12dp margin and no divider.
        if (index != max - 1) {//如果不是最后一个
            if (index != 0) {//如果不是第一个
                // lp is the same object already set on tv, so margins assigned after
                // setLayoutParams still take effect.
                lp.leftMargin = DpUtils.dip2px(this, 12);
            }
            View view = createDividerView();
            if ("appnt".equals(identifyObject)) {
                ll_applicant_documents_screen_my_scene.addView(tv);
                ll_applicant_documents_screen_my_scene.addView(view);
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                ll_insured_documents_screen_my_scene.addView(tv);
                ll_insured_documents_screen_my_scene.addView(view);
            }
        } else {
            lp.leftMargin = DpUtils.dip2px(this, 12);
            if ("appnt".equals(identifyObject)) {
                ll_applicant_documents_screen_my_scene.addView(tv);
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                ll_insured_documents_screen_my_scene.addView(tv);
            }
        }


    }

    /**
     * 创建分割线
     *
     * @return 分割线view
     */
    private View createDividerView() {
        View divider = new View(this);
        // 1dp wide and as tall as the row.
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(DpUtils.dip2px(this, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        dividerLp.leftMargin = DpUtils.dip2px(this, 12);
        divider.setLayoutParams(dividerLp);
        // ARGB, where alpha 0x4d is 77 of 255, about 30% opacity.
        divider.setBackgroundColor(Color.parseColor("#4df4f4f3"));
        return divider;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the dialog is shown, so the prompt appears only once per activity
        // instance and not on each return to the screen.
        if (!isShowTipsDialog) {
            isShowTipsDialog = true;
            //弹窗提示
            String prompt = mScriptResponseBean.getData().getTips().getPrompt();
            if (!StrUtils.isEmpty(prompt)) {
                ImageDialogUtils.showSingleDialog(this, prompt);
            }
        }
    }

    /**
     * 获取签名数据
     *
     * @param callback 请求结果回调，可为空
     */
    private void initSignData(final OnRequestResultCallback<InitSignDataResponseBean> callback) {
        RetrofitUtils.initSignData(mOrderSn, new OnResultListener<InitSignDataResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                // A null body or a failure leaves any previously cached sign data in place. The
                // callback is optional, and each outcome reaches it at most once.
                if (initSignDataResponseBean != null) {
                    mInitSignDataResponseBean = initSignDataResponseBean;
                    if (callback != null) {
                        callback.onRequestSuccess(initSignDataResponseBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFailed("请求【initSignData】接口数据为空");
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    callback.onRequestFailed(error);
                }
            }
        });
    }

}
