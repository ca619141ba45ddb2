package com.privalio.doublerecordingsystem.activities;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRequestResultCallback;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.response.GetAgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.ListUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 远程视频
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener,
        OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;
    private TXCloudVideoView tx_agent;

    private TRTCCloud mTRTCCloud;  // 声明一个对象，获取 SDK 管理类单例， TRTCCloud 为 SDK 核心类
    private boolean mIsFrontCamera = true;  // 当前视频画面是否为前置摄像头， 默认为 true

    private String mUserId;  // 进房的用户
    private int mRoomId;  // 进房的房间号
    private String mOrderSn;  // 订单号

    private InitSignDataResponseBean mInitSignDataResponseBean;

    private String mApplicantCertificatesFrontUrl;  // 投保人身份证正面原件
    private String mApplicantCertificatesBackUrl;  // 投保人身份证反面原件
    private String mInsuredCertificatesFrontUrl;  // 被保人身份证正面原件
    private String mInsuredCertificatesBackUrl;  // 被保人身份证反面原件
    private String mCustodianCertificatesFrontUrl;  // 监护人身份证正面原件
    private String mCustodianCertificatesBackUrl;  // 监护人身份证反面原件

    // 获取全景证件图片的视图控件
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;

    // 代理人证件影像地址
    private String mCardFrontUrl = "";
    private String mCardBackUrl = "";
    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";
    private boolean isUploadCards = false;

    /**
     * 检查证件照是否遗漏了：投保人的证件照，正常是有正、反两张照片，
     * 如果是 1 张，则补上缺少的一张；被保人的证件照，正常是有正、反两张照片，
     * 如果是 1 张，则补上缺少的一张；被保人和被保人监护人的证件照，正常是在被保人、被保人监护人
     * 名下各有正、反两张照片，即 4 张照片，缺少的都补上
     */
    private List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> checkOmissionForCertificates(
            String certificateType, List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> imagesBeans) {

        List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> lists;

        if (imagesBeans != null && !imagesBeans.isEmpty()) {
            lists = imagesBeans;

            if ("appnt".equals(certificateType)) {
                if (imagesBeans.size() == 1) {
                    ScriptResponseBean.DataBean.TalksBean.ImagesBean bean = imagesBeans.get(0);
                    String imgSort = bean.getImgSort();
                    if ("1".equals(imgSort)) {
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean bean1 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        bean1.setImgSort("2");
                        bean1.setImgName("投保人身份证明背面");
                        imagesBeans.add(bean1);
                    } else if ("2".equals(imgSort)) {
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean bean2 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        bean2.setImgSort("1");
                        bean2.setImgName("投保人身份证明正面");
                        imagesBeans.add(bean2);
                    }
                    lists = imagesBeans;
                }
            } else if ("insured".equals(certificateType)) {
                if (imagesBeans.size() == 1) {
                    ScriptResponseBean.DataBean.TalksBean.ImagesBean bean = imagesBeans.get(0);
                    String imgSort = bean.getImgSort();
                    if ("3".equals(imgSort)) {
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean bean1 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        bean1.setImgSort("4");
                        bean1.setImgName("被保人身份证明背面");
                        imagesBeans.add(bean1);
                    } else if ("4".equals(imgSort)) {
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean bean2 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        bean2.setImgSort("3");
                        bean2.setImgName("被保人身份证明正面");
                        imagesBeans.add(bean2);
                    }
                    lists = imagesBeans;
                }
            } else if ("insured,guardian".equals(certificateType)) {
                Map<String, ScriptResponseBean.DataBean.TalksBean.ImagesBean> imagesBeanMap = new HashMap<>();
                imagesBeanMap.put("3", null);
                imagesBeanMap.put("4", null);
                imagesBeanMap.put("26", null);
                imagesBeanMap.put("27", null);

                for (ScriptResponseBean.DataBean.TalksBean.ImagesBean bean : imagesBeans) {
                    imagesBeanMap.put(bean.getImgSort(), bean);
                }

                Set<String> imagesBeanMapKeyset = imagesBeanMap.keySet();
                for (String key : imagesBeanMapKeyset) {
                    ScriptResponseBean.DataBean.TalksBean.ImagesBean bean = imagesBeanMap.get(key);
                    if (bean == null) {
                        ScriptResponseBean.DataBean.TalksBean.ImagesBean newBean = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                        newBean.setImgSort(key);
                        if ("3".equals(key)) {
                            newBean.setImgName("被保人身份证明正面");
                        } else if ("4".equals(key)) {
                            newBean.setImgName("被保人身份证明背面");
                        } else if ("26".equals(key)) {
                            newBean.setImgName("监护人身份证明正面");
                        } else if ("27".equals(key)) {
                            newBean.setImgName("监护人身份证明背面");
                        }
                        imagesBeanMap.put(key, newBean);
                    }
                }

                lists = new ArrayList<>();
                Set<String> keyset = imagesBeanMap.keySet();
                for (String key : keyset) {
                    lists.add(imagesBeanMap.get(key));
                }
            }
        } else {
            lists = new ArrayList<>();
            if ("appnt".equals(certificateType)) {
                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean1 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean1.setImgSort("1");
                bean1.setImgName("投保人身份证明正面");

                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean2 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean2.setImgSort("2");
                bean2.setImgName("投保人身份证明背面");

                lists.add(bean1);
                lists.add(bean2);
            } else if ("insured".equals(certificateType)) {
                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean1 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean1.setImgSort("3");
                bean1.setImgName("被保人身份证明正面");

                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean2 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean2.setImgSort("4");
                bean2.setImgName("被保人身份证明背面");

                lists.add(bean1);
                lists.add(bean2);
            } else if ("insured,guardian".equals(certificateType)) {
                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean1 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean1.setImgSort("3");
                bean1.setImgName("被保人身份证明正面");

                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean2 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean2.setImgSort("4");
                bean2.setImgName("被保人身份证明背面");

                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean3 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean3.setImgSort("26");
                bean3.setImgName("监护人身份证明正面");

                ScriptResponseBean.DataBean.TalksBean.ImagesBean bean4 = new ScriptResponseBean.DataBean.TalksBean.ImagesBean();
                bean4.setImgSort("27");
                bean4.setImgName("监护人身份证明背面");

                lists.add(bean1);
                lists.add(bean2);
                lists.add(bean3);
                lists.add(bean4);
            }
        }

        return lists;
    }

    /**
     * 准备创建视图
     *
     * @param imagesBeans 图片集合
     */
    public void prepareCreateViews(String certificateType,
                                   List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> imagesBeans) {
        if (imagesBeans == null || imagesBeans.isEmpty()) {
            return;
        }

        if (imagesBeans.size() > 1) {
            ListUtils.sortList(imagesBeans);
        }

        createCertificateViews(certificateType, imagesBeans);
    }

    /**
     * 创建视图
     *
     * @param imagesBeans 图片
     */
    private void createCertificateViews(String certificateType, List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> imagesBeans) {
        for (int i = 0; i < imagesBeans.size(); i++) {
            ScriptResponseBean.DataBean.TalksBean.ImagesBean bean = imagesBeans.get(i);
            String imgSort = bean.getImgSort();
            if ("appnt".equals(certificateType)) {
                if ("1".equals(imgSort)) {
                    mApplicantCertificatesFrontUrl = bean.getImgUrl();
                } else if ("2".equals(imgSort)) {
                    mApplicantCertificatesBackUrl = bean.getImgUrl();
                }
            } else if ("insured".equals(certificateType) || "insured,guardian".equals(certificateType)) {
                if ("3".equals(imgSort)) {
                    mInsuredCertificatesFrontUrl = bean.getImgUrl();
                } else if ("4".equals(imgSort)) {
                    mInsuredCertificatesBackUrl = bean.getImgUrl();
                } else if ("26".equals(imgSort)) {
                    mCustodianCertificatesFrontUrl = bean.getImgUrl();
                } else if ("27".equals(imgSort)) {
                    mCustodianCertificatesBackUrl = bean.getImgUrl();
                }
            }

            createTextView(certificateType, bean, i, imagesBeans.size());
        }
    }

    /**
     * 创建 TextView 视图
     *
     * @param bean 视图数据
     */
    private void createTextView(String certificateType, ScriptResponseBean.DataBean.TalksBean.ImagesBean bean,
                                int i, int size) {
        TextView textView = new TextView(RemoteActivity.this);
        String imgSort = bean.getImgSort();
        textView.setId(Integer.parseInt(imgSort));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoFullOtherCertificates(imgSort);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_params.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(tv_params);
        textView.setText(bean.getImgName());
        textView.setTextColor(Color.parseColor("#FFFFFF"));

        if (i == size - 1) {
            tv_params.leftMargin = DpUtils.dip2px(RemoteActivity.this, 12f);
            if ("appnt".equals(certificateType)) {
                ll_applicant_documents_screen_my_scene.addView(textView);
            } else if ("insured".equals(certificateType)
                    || "insured,guardian".equals(certificateType)) {
                ll_insured_documents_screen_my_scene.addView(textView);
            }
        } else {
            if (i != 0)
                tv_params.leftMargin = DpUtils.dip2px(RemoteActivity.this, 12f);

            View dividerView = createDividerView();

            if ("appnt".equals(certificateType)) {
                ll_applicant_documents_screen_my_scene.addView(textView);
                ll_applicant_documents_screen_my_scene.addView(dividerView);
            } else if ("insured".equals(certificateType)
                    || "insured,guardian".equals(certificateType)) {
                ll_insured_documents_screen_my_scene.addView(textView);
                ll_insured_documents_screen_my_scene.addView(dividerView);
            }
        }
    }

    /**
     * 创建分隔线
     */
    private View createDividerView() {
        View view = new View(RemoteActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DpUtils.dip2px(RemoteActivity.this, 1f), ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = DpUtils.dip2px(RemoteActivity.this, 12f);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor("#4df4f4f3"));
        return view;
    }

    /**
     * 获取订单的签名初始化数据
     *
     * @param onRequestResultCallback 请求结果回调
     */
    private void initSignData(OnRequestResultCallback<InitSignDataResponseBean> onRequestResultCallback) {
        RetrofitUtils.initSignData(mOrderSn, new OnResultListener<InitSignDataResponseBean>() {
            @Override
            public void onSubscribe() {}

            @Override
            public void onSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                if (initSignDataResponseBean != null) {
                    mInitSignDataResponseBean = initSignDataResponseBean;
                    if (onRequestResultCallback != null)
                        onRequestResultCallback.onRequestSuccess(initSignDataResponseBean);
                } else {
                    if (onRequestResultCallback != null)
                        onRequestResultCallback.onRequestFailed("请求【initSignData】接口数据为空");
                }
            }

            @Override
            public void onFail(String msg) {
                if (onRequestResultCallback != null)
                    onRequestResultCallback.onRequestFailed(msg);
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * 获取代理人证件影像件
     */
    private void getAgentCertificates() {
        RetrofitUtils.getAgentCertificates(new OnResultListener<GetAgentCertificatesResponseBean>() {
            @Override
            public void onSubscribe() {}

            @Override
            public void onSuccess(GetAgentCertificatesResponseBean getAgentCertificatesResponseBean) {
                boolean isEmpty = getAgentCertificatesResponseBean.getEmpty();
                boolean isNotEmpty = getAgentCertificatesResponseBean.getNotEmpty();

                if (isNotEmpty && !isEmpty) {
                    isUploadCards = true;

                    List<GetAgentCertificatesResponseBean.DataBean> dataBeans =
                            getAgentCertificatesResponseBean.getData();

                    for (GetAgentCertificatesResponseBean.DataBean bean : dataBeans) {
                        String docType = bean.getDocType();
                        if (docType.equals("1"))
                            mCardFrontUrl = bean.getDocUrl();
                        else if (docType.equals("2"))
                            mCardBackUrl = bean.getDocUrl();
                        else if (docType.equals("3"))
                            mCardLicenseUrl = bean.getDocUrl();
                        else if (docType.equals("4"))
                            mCardBackLicenseUrl = bean.getDocUrl();
                    }
                } else {
                    isUploadCards = false;
                }
            }

            @Override
            public void onFail(String msg) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * 加入房间
     */
    private void enterRoom() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 1. 获取 SDK 单例对象
                mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
                // 2. 监听事件通知
                mTRTCCloud.setListener(new TRTCCloudImplListener(RemoteActivity.this));

                // 设置音频播放数据回调格式
                TRTCCloudDef.TRTCAudioFrameCallbackFormat TRTCAudioFrameCallbackFormat = new TRTCCloudDef.TRTCAudioFrameCallbackFormat();
                TRTCAudioFrameCallbackFormat.channel = 1;
                TRTCAudioFrameCallbackFormat.sampleRate = 16000;
                mTRTCCloud.setMixedPlayAudioFrameCallbackFormat(TRTCAudioFrameCallbackFormat);


                // 3. 构造进房参数
                TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
                params.sdkAppId = 0;  // 应用的 SDKAppID（占位值，请替换为实际值）
                params.userId = mUserId;  // 用户标识 userId 的值
                params.roomId = mRoomId;  // 房间号码 roomId 的值
                params.userSig = GenerateTestUserSig.genTestUserSig(params.userId);  // userSig 鉴权票据

                LogUtils.d(TAG, "mUserId----->" + mUserId);

                // 4. 设置视频分辨率
                TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
                encParam.videoBitrate = 1200;
                encParam.videoFps = 25;
                encParam.videoResolutionMode = 0;
                encParam.videoResolution = 108;
                mTRTCCloud.setVideoEncoderParam(encParam);

                // 4.1. 设置音量
                mTRTCCloud.setAudioPlayoutVolume(100);
                mTRTCCloud.setAudioCaptureVolume(100);

                // 4.2 设置摄像头画面是不是需要镜像
                TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
                trtcRenderParams.mirrorType = 2;
                mTRTCCloud.setLocalRenderParams(trtcRenderParams);

                TXDeviceManager txDeviceManager = mTRTCCloud.getDeviceManager();
                txDeviceManager.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia);

                TXDeviceManager deviceManager = mTRTCCloud.getDeviceManager();
                TXDeviceManager.TXCameraCaptureParam cameraCaptureParam = new TXDeviceManager.TXCameraCaptureParam();
                cameraCaptureParam.mode = TXDeviceManager.TXCameraCaptureMode.TXCameraResolutionStrategyHighQuality;
                deviceManager.setCameraCapturerParam(cameraCaptureParam);
                deviceManager.setCameraZoomRatio(1f);
                // 打开摄像头自动对焦功能
                deviceManager.enableCameraAutoFocus(true);

                // 5. 设置音频路由
                mTRTCCloud.setAudioRoute(0);  //设置音频路由为扬声器。

                mTRTCCloud.startLocalPreview(mIsFrontCamera, tx_agent);  // 启动视频采集，指定 tx_agent 为视频画面渲染 View
                mTRTCCloud.startLocalAudio(2);  // 启动音频采集
                mTRTCCloud.setAudioFrameListener(RemoteActivity.this);
                mTRTCCloud.snapshotVideo(null, 1, RemoteActivity.this);

                // 6. 进入视频通话房间
                mTRTCCloud.enterRoom(params, 0);
            }
        }).start();
    }
}
