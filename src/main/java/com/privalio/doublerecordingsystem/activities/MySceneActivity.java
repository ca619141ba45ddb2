package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.adapters.CashAdapter;
import com.privalio.doublerecordingsystem.adapters.PrefaceAdapter;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.utils.GpsUtil;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.SignTransferUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.widgets.FlowLayout;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.privalio.doublerecordingsystem.widgets.photoview.PhotoView;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.graphics.Color;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.listeners.OnRequestResultCallback;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.newrealtime.CommonUtil;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.ImageDialogUtils;
import com.privalio.doublerecordingsystem.utils.ListUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import java.util.Set;
import android.view.MotionEvent;
import com.privalio.doublerecordingsystem.adapters.customadapter.GroupedRecyclerViewAdapter;
import com.privalio.doublerecordingsystem.holders.BaseViewHolder;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.normal.GroupModel;
import com.privalio.doublerecordingsystem.models.response.GetAgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.ToastDialogUtils;
import com.tencent.trtc.TRTCCloudDef;
import java.lang.reflect.Field;
import android.app.Activity;
import android.content.ComponentName;
import android.os.IBinder;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.realtime01.ScreenRecordService;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import android.text.TextUtils;
import com.privalio.doublerecordingsystem.utils.TipsPopupWindowUtils;
import android.graphics.Canvas;
import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.request.SaveOrderSignRequestBean;
import com.privalio.doublerecordingsystem.models.response.SaveOrderSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignCosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import org.java_websocket.util.Base64;
import android.net.Uri;
import android.provider.Settings;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.privalio.doublerecordingsystem.models.request.QueryBlockedSwitchInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryBlockedSwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import android.graphics.Typeface;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.response.QueryRiskPromptScanResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.models.request.PostVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.PostVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import io.reactivex.Observer;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.utils.ViewUtils;
import com.privalio.doublerecordingsystem.utils.PDFUtils;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.request.SignVerifyRequestBean;
import com.privalio.doublerecordingsystem.models.request.UpdateDocsReadStatusRequestBean;
import com.privalio.doublerecordingsystem.models.response.SignVerifyResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateDocsReadStatusResponseBean;
import com.privalio.doublerecordingsystem.utils.AudioDataSource;
import android.location.Address;
import android.location.Location;
import com.privalio.doublerecordingsystem.listeners.OnRequestAddressListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import android.os.SystemClock;
import android.text.Spanned;
import com.privalio.doublerecordingsystem.models.request.GetDealCashValueRequestBean;
import com.privalio.doublerecordingsystem.models.response.PreviewDocumentsBean;
import com.privalio.doublerecordingsystem.utils.FaceUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import com.privalio.doublerecordingsystem.utils.ChineseToFirstCharUtil;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.privalio.doublerecordingsystem.models.request.UploadCopyBean;
import com.privalio.doublerecordingsystem.models.request.UploadCopyResponseBean;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import java.lang.ref.WeakReference;

/**
 * The activity acts as its own listener for TRTC audio frames and snapshots, speech recognition
 * and playback, re-recording, speed changes, face results, offline speech init, card loading and
 * uploads, so all of these callbacks arrive on this one instance and share its state.
 *
 * On-site recording screen. The flow is: update the order state to "B", record while walking
 * through the script, then update it to "F" and mux the separate video and audio files into one
 * saved file.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener,
        OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    //定位相关配置
    private LocationService locationService;
    /**
     * Documents shown in the web view. Each element carries its own read flag and slide-to-bottom
     * state.
     */
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private RelativeLayout rl_bottom_remote;//底布局
    private TXCloudVideoView tx_local;
    private BoardView board_view_sign;//手签板
    private BoardView board_view_copy;//抄录板
    private FrameLayout fl_copy_parent;//抄录板框架
    // 渲染远端视频画面的父布局（RecyclerView）
    private RecyclerView rv_remote;
    private RecyclerView rv_insurance_documents_remote;//资料呈现
    private LinearLayout ll_documents_screen_remote;//材料
    private LinearLayout ll_applicant_documents_screen_my_scene;//投保人材料
    private LinearLayout ll_insured_documents_screen_my_scene;//被保人材料
    private LinearLayout ll_documents_screen_my_scene;//材料
    private LinearLayout ll_insurance_documents_remote;//资料呈现
    private Button btn_show_sign_documents_remote;//同屏按钮
    private Button btn_resign_sign;//重写按钮
    private RadioButton rb_projection;//投屏提示
    private RadioButton rb_handle;//手动
    private RadioGroup rg_projection_choices;//播放选择
    private LinearLayout ll_back_remote;//返回
    private LinearLayout ll_cash_parent;//转账条
    private TextView tv_blocked;//遮罩
    private RecyclerView rv_cash;//转账条rv
    private LinearLayout ll_speed_scene;//语速控制
    private Button btn_next_documents_remote;//全部材料
    private Button btn_back_documents_remote;//返回
    private Button btn_next_scene_documents;//下一页材料
    // 文件集合数
    private TextView tv_file_counts_scene;
    private LinearLayout ll_documents_tips;//资料提示
    private PDFView img_remote;//中间图
    private LinearLayout ll_sign_tips;//签字提示
    private LinearLayout ll_flow_copy_parent;//抄录板
    private Button btn_start_remote;//开始录制
    private LinearLayout ll_notice_documents;//材料按钮
    private Button btn_submit_sign;//提交按钮
    private LinearLayout ll_same_frame_remote;//同框
    private TextView tv_status_same_frame;//同框状态
    private WebView web_view_scene;//网页
    private TextView tv_copy_complete_scene;//完成
    private ImageButton ib_close_tips;
    //公共部分
    private TextView tv_location_scene;
    private LinearLayout ll_location_and_time;//位置和时间
    private Chronometer timer_remote;//计时器
    private TextClock date_remote;//时间
    private LinearLayout ll_name_parent;//名字


    private FrameLayout fl_sign_parent;//签字
    private Button btn_next_screen;//下一屏
    private Button btn_next_remote;//下一个
    private Button btn_finish_remote;
    private ImageView img_central_remote;//中间
    /**
     * 时间视图
     */
    private TextView tv_time_documents_remote;
    private Button btn_next_script_screen;//脚本展示
    private TextView tv_notice_documents;//上滑到底部文字提示
    //远端主布局
    private RelativeLayout root_view;
    private LinearLayout ll_notice_sign_tips_remote;
    private TextView tv_notice_sign_tips_remote;
    // 远端画面父布局（RelativeLayout）
    private RelativeLayout rl_top_remote;
    private TextView tv_sign_tips_scene;
    private FlowLayout flow_layout_scene;
    // 文件拷贝UI
    private LinearLayout ll_status_copy_scene;
    /**
     * 抄写语句案例图片展示视图
     */
    private ImageView img_copy;
    /**
     * 标题视图
     */
    private TextView title_copy_scene;
    private RelativeLayout rl_full_certificates;//展示被保险人证件
    private TextView tv_id_card_face_my_scene;
    private TextView tv_id_card_back_my_scene;
    private TextView tv_id_zyz_my_scene;
    private TextView tv_id_zyz_my_scene_back;
    private ImageButton tv_close_full_certificates;
    private PhotoView img_full_certificates;
    private TextView tv_card_tips_scene;//手动提示
    private FrameLayout fl_documents_remote;//资料部分
    private TextView tv_full_card_tips_scene;//全屏手动提示
    private ImageButton ib_switch_camera;//切换摄像头
    private LinearLayout ll_documents_scene;//资料
    private ImageView img_location_scene;
    private SubsamplingScaleImageView img_show_card;
    private ImageView img_sign;
    /**
     * 流程视图父类
     */
    private LinearLayout ll_flow_parent;
    private LinearLayout ll_parent_bg_cards;
    // 回放页UI
    private LinearLayout ll_replay_remote;
    private TextView name_scene;
    private TextView tv_riskName;//险种

    private static final int LIMIT_SPEED_DISTANCE = 150;
    /**
     * MOVE_DISTANCE is static but not final, so a change made through any instance applies to
     * every instance of this activity.
     */
    private static int MOVE_DISTANCE = 30;
    private static final String TAG;
    private BroadcastReceiverMgr mBroadcastReceiver;
    private SpeechUtils mSpeechUtils;//语音合成工具类
    private int speechPosition = 0;//语音阅读位置
    Intent intent;//跳转意图
    Disposable interval;
    private List<ImageView> imageViews;
    /**
     * 抄写词汇视图集合
     */
    private List<TextView> textViews;
    /**
     * Static, so one connection is shared by all instances of this activity and the reference
     * outlives the instance that set it until it is reassigned.
     */
    private static ServiceConnection mServiceConnection;//服务接口
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;//获取资料
    private InitSignDataResponseBean mInitSignDataResponseBean;//获取手签
    // 查询现金表
    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;
    private List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> mCashValueList;
    private boolean isAgentJoined;
    private boolean isShareInsured;
    private String mInsuredCertificatesBackUrl;
    private String mInsuredCertificatesFrontUrl;
    private String mApplicantCertificatesBackUrl;
    private String mApplicantCertificatesFrontUrl;
    private String mCustodianCertificatesBackUrl;
    private String mCustodianCertificatesFrontUrl;
    private CashAdapter mCashAdapter;//转账签字adapter
    private ExpandableAdapter mExpandableAdapter;//折叠转账adapter
    private ArrayList<ExpandableGroupEntity> mExpandableGroups;//折叠转账数据
    private List<String> mRemoteUidList;
    private List<TXCloudVideoView> mRemoteViewList;//远端视图
    private ScriptAdapter mScriptAdapter;//话术适配器
    private String confNo;//房间号
    private String comCode;//公司代码
    private ScriptResponseBean mScriptResponseBean;//脚本本体
    private String riskName;//险种
    /**
     * 保险公司名称
     */
    private String insuranceCompany;
    /**
     * 预检标识
     */
    private String simpleFlag;
    /**
     * The list is created with the field, so it is never null before the script is loaded.
     */
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();
    private int mReadPosition = 0;//正在阅读的位置
    /**
     * 当前节点信息
     */
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String mContNo;//保单号
    private String mUserId;
    /**
     * 开始录制时间
     */
    private long mBeginTime;
    private SignTransferUtils mTransferUtils;
    private String mRole = "";//DEALER SELLER OTHER
    private String mRecogniseText;//识别的文字
    /**
     * 是否真正开始录制标识(在录制准备工作完成之后)
     */
    private boolean isStartRecord = false;
    /**
     * 多条资料语句容器
     */
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    /**
     * 订单号
     */
    private String mOrderSn;
    private String mSourceFlag;//来源标识
    private Bitmap bitmap;
    private ArrayList<Bitmap> bitmaps;
    private boolean isSupportOfflineTTS;
    /**
     * 是否补录全流程
     */
    private boolean is_bulu;
    private boolean locationStatus;//定位状态
    /**
     * 离线辅助工具
     */
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private int mRoomId;
    /**
     * Maps fileId to a locally cached PDF path.
     */
    private HashMap<String, String> mSceneDocumentHashMap;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    /**
     * 腾讯云实时音视频
     */
    private TRTCCloud mTRTCCloud;
    private TXDeviceManager mTXDeviceManager;
    private PrefaceAdapter prefaceAdapter;
    private LinearLayout.LayoutParams rv_hide_layoutParams;
    /**
     * 抄写语句
     */
    private String text;
    private ArrayList<String> tips;
    private boolean mIsFrontCamera = true;
    private int mUserCount = 0;
    /**
     * In manual mode, talks are not read aloud.
     */
    private boolean isArtificial = false;//是否是人工模式
    private boolean isOcrSuccess = true;//是否可识别身份证
    // 语言识别是否通过
    private boolean isSpeechRecogniseSuccess = false;
    /**
     * The results list is also created up front, so callers can add to it without a null check.
     */
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    /**
     * 结束录制标识
     */
    private boolean isCompleteRecord = false;
    /**
     * Certificate URLs start as "" rather than null. A type the response does not include keeps
     * "".
     */
    private String mCardFrontUrl = "";
    private String mCardBackUrl = "";//身份证反面
    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";
    private String mCurrentCardUrl = "";//当前证件URL
    /**
     * 抄写标识
     */
    private boolean isCopy = false;
    /**
     * 是否是离线模式
     */
    private boolean isOfflineMode = false;
    /**
     * A value of -1 is the default, and recoveryEnvironmentReady restores it.
     */
    private int mDocumentBack = -1;
    /**
     * Keyed by read document type. autoReadDetailInsuranceDocuments concatenates the lists for the
     * types the current talk asks for.
     */
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    private boolean isFullOrMiniShowImage = false;
    // 是否为预览回执单证
    private boolean isPreviewDocuments = false;
    /**
     * Stays false while a document projection wait is running, which blocks nextScript.
     */
    private boolean isCompleteWaitTime = true;
    private boolean isClickCopyText = false;
    LinearLayout.LayoutParams rv_show_layoutParams = null;
    LinearLayout.LayoutParams ll_layoutParams = null;
    private int speedMode = 1; //默认为1
    private boolean isAutoShowCertificates = false;
    private boolean isClickSignButton = false;
    private boolean isApplicantSigned = false;
    private boolean isInsured = false;
    /**
     * 抄写语句的一个字的下标
     */
    private int copy_index = 0;
    /**
     * Becomes true once the last cash value entry has been scrolled to its end.
     */
    private boolean isSlideBottomForCashList = false;
    /**
     * City and province fields start as empty strings, not null, and the location listener
     * overwrites them on every usable fix.
     */
    private String mAgentCity = "";
    private String mApplicantCity = "";
    private String mInsuredCity = "";
    private String mProvince = "";
    private boolean isShowNewSignLayout = false;
    boolean isShowSwitchView = false;
    private boolean isShowCustodian = false;//是否显示监护人身份证件
    private boolean isShowTipsDialog = false;//防止onResume方法中重复执行
    /**
     * Bottom edge of the web view's visible area at the last touch-down; only the scroll limiter
     * reads it.
     */
    private float oldScrollY = 0.0F;
    /**
     * The checks compare this map's size against a required count. Showing the same certificate
     * twice reuses its key, so it is counted only once.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();
    /**
     * True once the bottom reminder toast has been shown for the currently loaded PDF.
     */
    boolean isSlideBottom = false;
    /**
     * Stays null until a countdown is started. It is disposed here only in the old copy flow when
     * readFlag is "N".
     */
    Disposable countdown = null;
    private boolean isRecof = false;
    private boolean isFirstInitOffLineFailed = true;

    // 定位回调：直辖市只显示省名，其余显示"省.市"
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location, or one whose loc type is 167, is dropped without any message, so
            // the location text and the stored province and cities keep their previous values.
            if (location != null && location.getLocType() != 167) {
                String province = location.getProvince();
                // With no province the location row is hidden and nothing is stored, so mProvince
                // and the three cities stay empty strings if no earlier fix succeeded.
                if (StrUtils.isEmpty(province)) {
                    ToastUtils.show(MySceneActivity.this, "获取位置失败！");
                    tv_location_scene.setVisibility(View.GONE);
                    img_location_scene.setVisibility(View.GONE);
                    return;
                }
                // mProvince is stored before the municipality check, so both branches leave it
                // set.
                mProvince = province;
                // For a municipality the province name also stands in as the city for agent,
                // applicant and insured alike.
                if (GpsUtil.isMunicipalities(province)) {
                    tv_location_scene.setText(province);
                    mAgentCity = province;
                    mApplicantCity = province;
                    mInsuredCity = province;
                } else {
                    String city = location.getCity();
                    // Example: province "浙江省" and city "杭州市" show "浙江省.杭州市", while the three city
                    // fields get only "杭州市".
                    tv_location_scene.setText(province + "." + city);
                    mAgentCity = city;
                    mApplicantCity = city;
                    mInsuredCity = city;
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
        }
    };

    static {
        // TAG is static final with no initializer, so it must be assigned exactly once here, in
        // the static block that also loads the native libraries.
        TAG = "MySceneActivity";
        // The three native libraries load once, when the class is first initialised, so this runs
        // before any instance of the activity exists or creates the TRTC objects.
        try {
            System.loadLibrary("txsoundtouch");
            System.loadLibrary("txffmpeg");
            System.loadLibrary("liteavsdk");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void hideActionBar() {
        super.hideActionBar();
        UIUtils.hideActionBar(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.d(TAG, "onWindowFocusChanged-----" + hasFocus);
        UIUtils.hideActionBar(this);
    }

    @Override
    public void initView() {
        // Registers this screen with the app's activity stack so it can be finished together with
        // the others.
        ActivityManager.getInstance().addActivity(this);
        // Both remote lists start empty here, before any remote user callback can add to them.
        mRemoteUidList = new ArrayList<>();
        mRemoteViewList = new ArrayList<>();

        root_view = findViewById(R.id.root_view);
        rl_top_remote = findViewById(R.id.rl_top_remote);
        rl_bottom_remote = findViewById(R.id.rl_bottom_remote);

        rv_remote = findViewById(R.id.rv_remote);
        tv_blocked = findViewById(R.id.tv_blocked);

        ll_sign_tips = findViewById(R.id.ll_sign_tips);
        ib_close_tips = findViewById(R.id.ib_close_tips);
        ib_close_tips.setOnClickListener(this);

        //展示文件
        rv_insurance_documents_remote = findViewById(R.id.rv_insurance_documents_remote);

        ll_documents_scene = findViewById(R.id.ll_documents_scene);
        //文件上传租后状态栏
        ll_status_copy_scene = findViewById(R.id.ll_status_copy_scene);
        tv_copy_complete_scene = findViewById(R.id.tv_copy_complete_scene);
        //双录按钮
        btn_start_remote = findViewById(R.id.btn_start_remote);
        btn_next_remote = findViewById(R.id.btn_next_remote);
        btn_finish_remote = findViewById(R.id.btn_finish_remote);
        //双方列表展示
        ll_insurance_documents_remote = findViewById(R.id.ll_insurance_documents_remote);
        ll_replay_remote = findViewById(R.id.ll_replay_remote);
        ll_documents_screen_remote = findViewById(R.id.ll_documents_screen_remote);
        ll_back_remote = findViewById(R.id.ll_back_remote);
        date_remote = findViewById(R.id.date_remote);
        ll_same_frame_remote = findViewById(R.id.ll_same_frame_remote);
        tv_status_same_frame = findViewById(R.id.tv_status_same_frame);
        timer_remote = findViewById(R.id.timer_remote);
        ll_location_and_time = findViewById(R.id.ll_location_and_time);
        tv_location_scene = findViewById(R.id.tv_location_scene);
        img_location_scene = findViewById(R.id.img_location_scene);
        //文件展示
        fl_documents_remote = findViewById(R.id.fl_documents_remote);

        img_remote = findViewById(R.id.img_remote);
        // Keeps the PDF view from zooming out below 3x.
        img_remote.setMinZoom(3.0f);

        tv_notice_sign_tips_remote = findViewById(R.id.tv_notice_sign_tips_remote);
        ll_notice_sign_tips_remote = findViewById(R.id.ll_notice_sign_tips_remote);

        btn_back_documents_remote = findViewById(R.id.btn_back_documents_remote);
        btn_resign_sign = findViewById(R.id.btn_resign_sign);
        btn_resign_sign.setOnClickListener(this);
        btn_submit_sign = findViewById(R.id.btn_submit_sign);
        btn_submit_sign.setOnClickListener(this);
        fl_sign_parent = findViewById(R.id.fl_sign_parent);
        board_view_sign = findViewById(R.id.board_view_sign);
        img_sign = findViewById(R.id.img_sign);

        ll_flow_copy_parent = findViewById(R.id.ll_flow_copy_parent);
        title_copy_scene = findViewById(R.id.title_copy_scene);
        flow_layout_scene = findViewById(R.id.flow_layout_scene);
        board_view_copy = findViewById(R.id.board_view_copy);
        img_copy = findViewById(R.id.img_copy);
        ll_flow_parent = findViewById(R.id.ll_flow_parent);
        fl_copy_parent = findViewById(R.id.fl_copy_parent);


        btn_show_sign_documents_remote = findViewById(R.id.btn_show_sign_documents_remote);

        btn_next_documents_remote = findViewById(R.id.btn_next_documents_remote);

        btn_next_scene_documents = findViewById(R.id.btn_next_scene_documents);
        btn_next_scene_documents.setOnClickListener(this);

        tv_time_documents_remote = findViewById(R.id.tv_time_documents_remote);

        tx_local = findViewById(R.id.tx_local);
        img_central_remote = findViewById(R.id.img_central_remote);

        ll_name_parent = findViewById(R.id.ll_name_parent);
        name_scene = findViewById(R.id.name_scene);

        ll_cash_parent = findViewById(R.id.ll_cash_parent);
        rv_cash = findViewById(R.id.rv_cash);

        rv_cash.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, which
                // means its end is on screen.
                boolean slideBottom = !rv_cash.canScrollVertically(1);
                if (slideBottom) {
                    // mGetDealCashValueResponseBean must be loaded before the list scrolls.
                    // mReadPosition indexes its data here, the same position used for documents.
                    List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
                    GetDealCashValueResponseBean.DataDTO dataDTO = data.get(mReadPosition);
                    dataDTO.setSlideBottom(slideBottom);

                    // Unlike the document path, this label is set on every bottom hit, with no
                    // read flag check and no server report.
                    tv_time_documents_remote.setText("我已阅读");
                    tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                    tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));

                    // isSlideBottomForCashList turns true only at the last entry, and nothing here
                    // sets it back to false.
                    if (mReadPosition == data.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                        isSlideBottomForCashList = true;
                    }
                }
            }
        });



        tv_riskName = findViewById(R.id.tv_riskName);
        ll_applicant_documents_screen_my_scene = findViewById(R.id.ll_applicant_documents_screen_my_scene);
        ll_insured_documents_screen_my_scene = findViewById(R.id.ll_insured_documents_screen_my_scene);
        img_show_card = findViewById(R.id.img_show_card);
        ll_documents_screen_my_scene = findViewById(R.id.ll_documents_screen_my_scene);
        tv_id_card_face_my_scene = findViewById(R.id.tv_id_card_face_my_scene);
        tv_id_card_back_my_scene = findViewById(R.id.tv_id_card_back_my_scene);
        tv_id_zyz_my_scene = findViewById(R.id.tv_id_zyz_my_scene);
        tv_id_zyz_my_scene_back = findViewById(R.id.tv_id_zyz_my_scene_back);
        // Kept local because it is only needed to attach the click listener.
        Button btn_cancel_screen = findViewById(R.id.btn_cancel_screen);
        btn_next_screen = findViewById(R.id.btn_next_screen);
        btn_next_script_screen = findViewById(R.id.btn_next_script_screen);
        btn_cancel_screen.setOnClickListener(this);
        btn_next_screen.setOnClickListener(this);
        btn_next_script_screen.setOnClickListener(this);
        tv_id_card_face_my_scene.setOnClickListener(this);
        tv_id_card_back_my_scene.setOnClickListener(this);
        tv_id_zyz_my_scene.setOnClickListener(this);
        tv_id_zyz_my_scene_back.setOnClickListener(this);

        btn_start_remote.setOnClickListener(this);
        btn_next_remote.setOnClickListener(this);
        btn_finish_remote.setOnClickListener(this);
        ll_insurance_documents_remote.setOnClickListener(this);
        btn_back_documents_remote.setOnClickListener(this);
        ll_replay_remote.setOnClickListener(this);
        ll_status_copy_scene.setOnClickListener(this);
        btn_next_documents_remote.setOnClickListener(this);
        btn_show_sign_documents_remote.setOnClickListener(this);
        ll_back_remote.setOnClickListener(this);

        ll_notice_documents = findViewById(R.id.ll_notice_documents);
        tv_notice_documents = findViewById(R.id.tv_notice_documents);

        // The layout id carries the _my_scene suffix that the field name does not.
        ib_switch_camera = findViewById(R.id.ib_switch_camera_my_scene);

        ll_speed_scene = findViewById(R.id.ll_speed_scene);
        ll_speed_scene.setOnClickListener(this);

        web_view_scene = findViewById(R.id.web_view_scene);
        web_view_scene.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom edge of the visible area, in view pixels: view height plus vertical
                // scroll offset.
                int contentHeight =  web_view_scene.getHeight() + scrollY;
                LogUtils.d(TAG,"contentHeight13----->"+(scrollY-oldScrollY));
                LogUtils.d(TAG,"contentHeight1----->"+contentHeight);
                // getContentHeight() is in unscaled content units, so it is multiplied by the
                // current scale before being compared with view pixels.
                int contentHeight2 = (int) (web_view_scene.getContentHeight() * web_view_scene.getScale());
                LogUtils.d(TAG,"contentHeight2----->"+contentHeight2);
                boolean pageFinished = WebViewUtils.getPageFinished();
                // Treats the page as read only when three things hold. The visible bottom is
                // within 10 px of the rendered content bottom, the scroll is not moving upward,
                // and the page has finished loading. For example, a height of 1200 plus scrollY
                // 3000 gives 4200, and content of 2100 at scale 2.0 gives 4200, so the difference
                // is 0 and the page counts as at the bottom.
                if( Math.abs(contentHeight - contentHeight2) < 10 && (scrollY-oldScrollY >= 0) && pageFinished){
                    LogUtils.d(TAG,"滑动到底部");
                    // documents must already be loaded, and mReadPosition must index into it,
                    // before the web view can scroll.
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean =  documents.get(mReadPosition);
                    String readFlag = panelsXBean.getReadFlag();
                    // slideBottom is set on every bottom hit, whatever the read flag is.
                    panelsXBean.setSlideBottom(true);

                    // Reaching the bottom of the last document changes the back button background.
                    // Earlier documents leave it as it is.
                    if (mReadPosition == documents.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                    }
                    // Only a document still marked "N" is switched to "Y" and reported through
                    // updateReadStatus. Later bottom hits on the same file send nothing again. Any
                    // other flag value, null included, leaves the label and the server untouched.
                    if ("N".equals(readFlag)) {
                        panelsXBean.setReadFlag("Y");
                        tv_time_documents_remote.setText("我已阅读");
                        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                        tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                        updateReadStatus(panelsXBean.getFileId());
                    }
                }
            }
        });

        tv_sign_tips_scene = findViewById(R.id.tv_sign_tips_scene);
        ll_documents_tips = findViewById(R.id.ll_documents_tips);
        tv_file_counts_scene = findViewById(R.id.tv_file_counts_scene);
        // Local for the same reason: only its click listener is needed.
        ImageButton ib_close_next_tips = findViewById(R.id.ib_close_next_tips);

        tv_card_tips_scene = findViewById(R.id.tv_card_tips_scene);
        tv_full_card_tips_scene = findViewById(R.id.tv_full_card_tips_scene);

        rl_full_certificates = findViewById(R.id.rl_full_certificates);
        img_full_certificates = findViewById(R.id.img_full_certificates);
        tv_close_full_certificates = findViewById(R.id.tv_close_full_certificates);
        tv_close_full_certificates.setOnClickListener(this);

        ib_switch_camera.setOnClickListener(this);
        ib_close_next_tips.setOnClickListener(this);

        rg_projection_choices = findViewById(R.id.rg_projection_choices);
        ll_parent_bg_cards = findViewById(R.id.ll_parent_bg_cards);
        rb_handle = findViewById(R.id.rb_handle);
        rb_projection = findViewById(R.id.rb_projection);

        // Handheld mode: shows the card background area and asks the person named by
        // identifyObject to hold each ID to the camera for at least 5 seconds.
        rb_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(MySceneActivity.this, "切换【手持】成功");
                img_show_card.setVisibility(View.GONE);
                // This branch reveals the panel when it is INVISIBLE as well as GONE. The
                // projection branch only checks for GONE.
                if (ll_documents_screen_remote.getVisibility() != View.VISIBLE) {
                    ll_documents_screen_remote.setVisibility(View.VISIBLE);
                }

                // mCurrentBean must be set before either mode button is tapped.
                String identifyObject = mCurrentBean.getIdentifyObject();

                ll_parent_bg_cards.setVisibility(View.VISIBLE);

                //根据当前的身份类型进行显示对应的集合
                if ("agent".equals(identifyObject)) {
                    tv_card_tips_scene.setText("请出示营销人员身份证正反面及执业证正反面，并分别面向镜头展示，各保持5秒以上");
                    ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                } else if ("appnt".equals(identifyObject)) {
                    tv_card_tips_scene.setText("请出示投保人有效身份证明正反及反面，并分别面向镜头展示，各保持5秒以上");
                    ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                } else if ("insured".equals(identifyObject)) {
                    tv_card_tips_scene.setText("请出示被保人有效身份证明正反及反面，并分别面向镜头展示，各保持5秒以上");
                    ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                } else if ("insured,guardian".equals(identifyObject)) {
                    tv_card_tips_scene.setText("请出示被保人及监护人有效身份证明正反及反面，并分别面向镜头展示，各保持5秒以上");
                    ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                }
                //将所有按钮恢复默认样式
                recoveryButtonStatus();
                // Reports the click to Sensors Data analytics, since this listener replaces the
                // default click handling.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        // Automatic mode: hides the card background area and only asks for a document to be
        // chosen. Insured and insured-with-guardian share one tip and one panel here.
        rb_projection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(MySceneActivity.this, "切换【自动】成功");
                img_show_card.setVisibility(View.GONE);
                ll_parent_bg_cards.setVisibility(View.GONE);
                if (ll_documents_screen_remote.getVisibility() == View.GONE) {
                    ll_documents_screen_remote.setVisibility(View.VISIBLE);
                }
                String identifyObject = mCurrentBean.getIdentifyObject();
                //根据当前的身份类型进行显示对应的集合
                if ("agent".equals(identifyObject)) {
                    ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    tv_card_tips_scene.setText("请销售人员选择相关证件进行展示");
                } else if ("appnt".equals(identifyObject)) {
                    ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    tv_card_tips_scene.setText("请投保人选择相关证件进行展示");
                } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                    ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    tv_card_tips_scene.setText("请被保人选择相关证件进行展示");
                }
                //将所有按钮恢复默认样式
                recoveryButtonStatus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    public void registerIt() {
        Log.i(TAG, "registerIt");
        unregisterIt();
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

    private void getAgentCertificates() {
        RetrofitUtils.getAgentCertificates(new OnResultListener<GetAgentCertificatesResponseBean>() {
            @Override
            public void onFail(String error) {
                ProgressDialogUtils.getInstance().dismiss();
                if (!StrUtils.isEmpty(error)) {
                    // A missing-host error is replaced with a network hint. An empty error gets a
                    // generic message.
                    if (error.contains("No address associated with hostname")) {
                        error = "当前网络未连接或网络较弱，请检查网络后再次请求";
                    }
                } else {
                    error = "接口请求失败！";
                }
                DialogUtils.showSpecialDialog(MySceneActivity.this, "再次请求", "取消", error, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // Each retry sends a new request with the same callbacks. Cancelling only
                        // closes the dialog, and the URLs are left as they were.
                        getAgentCertificates();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(GetAgentCertificatesResponseBean response) {
                boolean empty = response.getEmpty();

                // URLs are stored only when the response reports data that is not empty; otherwise
                // the previous values stay.
                if (response.getNotEmpty() && !empty) {
                    for (GetAgentCertificatesResponseBean.DataBean dataBean : response.getData()) {
                        String docType = dataBean.getDocType();

                        // Doc types "1" to "4" each fill one URL field, and other types are
                        // ignored. If a type appears twice, the later entry wins.
                        if (docType.equals("1")) {
                            mCardFrontUrl = dataBean.getDocUrl();
                        } else if (docType.equals("2")) {
                            mCardBackUrl = dataBean.getDocUrl();
                        } else if (docType.equals("3")) {
                            //执业证
                            mCardLicenseUrl = dataBean.getDocUrl();
                        } else if (docType.equals("4")) {
                            //执业证背面
                            mCardBackLicenseUrl = dataBean.getDocUrl();
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe() {
            }
        });
    }

    private void enterRoom() {
        // Room setup runs on a new thread rather than the caller's. The callback format and the
        // listeners are set before enterRoom, the last call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
                mTRTCCloud.setListener(new TRTCCloudImplListener(MySceneActivity.this));

                //音频源格式
                TRTCCloudDef.TRTCAudioFrameCallbackFormat callbackFormat = new TRTCCloudDef.TRTCAudioFrameCallbackFormat();
                // Local processed audio frames are delivered as mono at 16000 Hz, and the audio
                // frame listener set below receives them in this format.
                callbackFormat.channel = 1;
                callbackFormat.sampleRate = 16000;
                mTRTCCloud.setLocalProcessedAudioFrameCallbackFormat(callbackFormat);

                //构造，房间信息
                TRTCCloudDef.TRTCParams TRTCParams = new TRTCCloudDef.TRTCParams();//TRTCParams类包含必要的一些room相关参数。
                TRTCParams.sdkAppId = 0;//TRTC SDKAppID，按实际应用填写
                TRTCParams.userId = mUserId;
                TRTCParams.roomId = mRoomId;
                TRTCParams.userSig = GenerateTestUserSig.genTestUserSig(TRTCParams.userId);
                LogUtils.d(TAG, "mUserId----->" + mUserId);

                TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
                renderParams.mirrorType = 2;
                mTRTCCloud.setLocalRenderParams(renderParams);

                mTRTCCloud.startLocalPreview(mIsFrontCamera, tx_local);//前置摄像头模式

                mTRTCCloud.startLocalAudio(2);

                mTXDeviceManager = mTRTCCloud.getDeviceManager();
                TXDeviceManager.TXCameraCaptureParam param = new TXDeviceManager.TXCameraCaptureParam();
                param.mode = TXDeviceManager.TXCameraCaptureMode.TXCameraResolutionStrategyHighQuality;
                mTXDeviceManager.setCameraCapturerParam(param);//视频采集分辨率
                mTXDeviceManager.setCameraZoomRatio(1.0f);//焦距
                mTXDeviceManager.enableCameraAutoFocus(true);//连续自动对焦

                //设置本地音频数据回调
                mTRTCCloud.setAudioFrameListener(MySceneActivity.this);

                //本地视频截屏
                mTRTCCloud.snapshotVideo(null, 1, MySceneActivity.this);

                // Joins as a video call with the parameters built above; the user id comes from
                // mUserId when this thread runs.
                mTRTCCloud.enterRoom(TRTCParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
            }
        }).start();
    }

    private void querySpeedLimit() {
        RetrofitUtils.querySwitchInfo(mOrderSn, "9", new OnResultListener<QuerySwitchInfoResponseBean>() {
            @Override
            public void onFail(String error) {

            }

            @Override
            public void onSuccess(QuerySwitchInfoResponseBean response) {
                String enable = response.getData().getEnable();
                // The limits apply only when the switch reports "1". Any other value, or a failed
                // request, leaves scrolling unrestricted.
                if ("1".equals(enable)) {
                    img_remote.setFlag("1037");
                    setMaxFlingVelocity(rv_cash, 150);

                    //每次抬手最多滚动150
                    web_view_scene.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // On release, adds at most 150 px beyond the drag the WebView already
                            // made, in the same direction. For example, a bottom edge of 1000 at
                            // touch-down and 1080 at release adds 80 more; 1400 adds 150; moving
                            // up from 1000 to 700 adds -150.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // The bottom edge of the visible area (scrollY plus height) is
                                // measured both here and at touch-down, so the two values can be
                                // compared.
                                float newScrollY = web_view_scene.getScrollY() + web_view_scene.getHeight();
                                if (newScrollY > oldScrollY) {
                                    float temp_newScrollY = newScrollY - oldScrollY;
                                    if (temp_newScrollY >= 150) {
                                        web_view_scene.scrollBy((int) event.getX(), 150);
                                    } else {
                                        web_view_scene.scrollBy((int) event.getX(), (int) temp_newScrollY);
                                    }
                                } else {
                                    float temp_newScrollY = oldScrollY - newScrollY;
                                    if (temp_newScrollY >= 150) {
                                        web_view_scene.scrollBy((int) event.getX(), -150);
                                    } else if (temp_newScrollY == 0) {
                                        web_view_scene.scrollBy((int) event.getX(), 0);
                                    } else {
                                        web_view_scene.scrollBy((int) event.getX(), (int) -temp_newScrollY);
                                    }
                                }
                                // Consuming ACTION_UP keeps the WebView from handling the release
                                // itself; only the capped scrollBy above takes effect.
                                return true;
                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Records the starting bottom edge that the ACTION_UP branch
                                // measures against.
                                oldScrollY = web_view_scene.getScrollY() + web_view_scene.getHeight();
                            }
                            // Down, move and other events return false, so the WebView still
                            // scrolls normally while the finger is down.
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe() {

            }
        });
    }

    /**
     * 代码减速
     */
    private void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        // Writes the private maximum fling velocity through reflection, so flings on this list
        // never move faster than the given value in pixels per second.
        try {
            // getDeclaredField only looks at the runtime class itself, so this works only when the
            // view's class is exactly RecyclerView; for a subclass the lookup throws, the
            // exception is only printed, and the fling speed stays unchanged.
            Field field = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 1 shows the copy text via showCopyText, type 2 via showNewCopyText, and any other value
     * shows neither after the list is built.
     */
    private void firstQueryDocuments(int type) {
        QueryDocumentsModel.queryDocuments("1", 0, "1", mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {

            @Override
            public void onFail(String error) {
                LogUtils.d(TAG, "失败");
                // The failure dialog is posted to the UI thread. The progress dialog is closed
                // only if a document preview was in progress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPreviewDocuments) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                        if (!StrUtils.isEmpty(error)) {
                            if (error.contains("No address associated with hostname")) {
                                DialogUtils.showSingleDialog(MySceneActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
                            } else {
                                DialogUtils.showSingleDialog(MySceneActivity.this, error);
                            }
                        } else {
                            DialogUtils.showSingleDialog(MySceneActivity.this, "请求接口失败！");
                        }
                    }
                });
            }

            @Override
            public void onSuccess(QueryDocumentsResponseBean response) {
                // text is assigned before addViews() runs, and the response is stored before the
                // click listeners can read it.
                text = response.getData().getRiskPromptMsg();
                addViews();
                String riskPromptType = response.getData().getRiskPromptType();
                mQueryDocumentsResponseBean = response;

                putDocumentUrl(response);

                rv_insurance_documents_remote.setLayoutManager(new LinearLayoutManager(MySceneActivity.this));
                //转换数据结构
                mExpandableGroups = GroupModel.getExpandableGroups(response);
                mExpandableAdapter = new ExpandableAdapter(MySceneActivity.this, mExpandableGroups);

                mExpandableAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                        // The entity's expand flag and the adapter's expand state are changed
                        // together, so the next click reads the correct state.
                        ExpandableGroupEntity groupEntity = mExpandableGroups.get(groupPosition);
                        if (groupEntity.isExpand()) {
                            groupEntity.setExpand(false);
                            mExpandableAdapter.collapseGroup(groupPosition);
                        } else {
                            groupEntity.setExpand(true);
                            mExpandableAdapter.expandGroup(groupPosition);
                        }
                    }
                });

                mExpandableAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                        // The selected group and child are stored for later use.
                        // isPreviewDocuments is cleared before opening, so a later query failure
                        // does not dismiss the progress dialog.
                        mGroupPosition = groupPosition;
                        mChildPosition = childPosition;
                        //回到第一页
                        mReadPosition = 0;
                        isPreviewDocuments = false;
                        readDetailInsuranceDocuments(mQueryDocumentsResponseBean, groupPosition, childPosition);
                        ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                    }
                });

                // The copy status bar appears only when a risk prompt type is present. A readFlag
                // of "Y" shows "已抄写"; any other value, including null, shows "未抄写".
                if (!StrUtils.isEmpty(riskPromptType)) {
                    if ("Y".equals(response.getData().getReadFlag())) {
                        isCopy = true;
                    } else {
                        isCopy = false;
                    }

                    if (isCopy) {
                        tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_readed);
                        tv_copy_complete_scene.setTextColor(Color.parseColor("#ff00D6A9"));
                        tv_copy_complete_scene.setText("已抄写");
                    } else {
                        tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_not_read);
                        tv_copy_complete_scene.setTextColor(Color.parseColor("#ffFF5458"));
                        tv_copy_complete_scene.setText("未抄写");
                    }
                    ll_status_copy_scene.setVisibility(View.VISIBLE);
                    // Height 0 with weights splits the vertical space 8.6 to 1.4 between the list
                    // and the status bar. The params objects are created once and reused on later
                    // queries.
                    if (rv_show_layoutParams == null) {
                        rv_show_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8.6f);
                    }
                    rv_insurance_documents_remote.setLayoutParams(rv_show_layoutParams);
                    if (ll_layoutParams == null) {
                        ll_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.4f);
                    }
                    ll_status_copy_scene.setLayoutParams(ll_layoutParams);
                } else {
                    ll_status_copy_scene.setVisibility(View.GONE);
                    if (rv_hide_layoutParams == null) {
                        // With the status bar gone, the list takes the full weight of 10.
                        rv_hide_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10.0f);
                    }
                    rv_insurance_documents_remote.setLayoutParams(rv_hide_layoutParams);
                }

                rv_insurance_documents_remote.setAdapter(mExpandableAdapter);

                if (type == 1) {
                    showCopyText();
                } else if (type == 2) {
                    showNewCopyText();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe() {

            }
        });
    }

    /**
     * The flag selects the follow-up. 2 dismisses the loading dialog and retries through a dialog
     * on failure. 2 and 3 rebuild the current document list. 1 resumes reading when preview mode
     * is on.
     */
    private void queryDocuments(int flag) {
        String msgStyle = "1";
        int combineType = 0;
        String knowType = "1";
        QueryDocumentsModel.queryDocuments(msgStyle, combineType, knowType, mOrderSn,
                new OnResultListener<QueryDocumentsResponseBean>() {
                    @Override
                    public void onSuccess(QueryDocumentsResponseBean responseBean) {
                        if (flag == 2) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                        mQueryDocumentsResponseBean = responseBean;
                        putDocumentUrl(responseBean);
                        // Refill the existing list in place, so the list object handed to the
                        // adapter at creation stays the one that holds the data.
                        if (mExpandableGroups != null) {
                            if (!mExpandableGroups.isEmpty()) {
                                mExpandableGroups.clear();
                            }
                            ArrayList<ExpandableGroupEntity> expandableGroups = GroupModel.getExpandableGroups(responseBean);
                            mExpandableGroups.addAll(expandableGroups);
                        } else {
                            mExpandableGroups = GroupModel.getExpandableGroups(responseBean);
                        }
                        // The adapter and its click listeners are created only on the first
                        // successful query. Later refreshes only notify the last clicked group,
                        // mGroupPosition.
                        if (mExpandableAdapter == null) {
                            LogUtils.d(TAG, "mExpandableAdapter为空");
                            mExpandableAdapter = new ExpandableAdapter(MySceneActivity.this, mExpandableGroups);
                            mExpandableAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
                                @Override
                                public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                                    // Keeps the entity's expand flag and the adapter's expanded
                                    // state in step. Toggling only one of them would leave them
                                    // disagreeing on the next click.
                                    ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(groupPosition);
                                    boolean expand = expandableGroupEntity.isExpand();
                                    if (expand) {
                                        expandableGroupEntity.setExpand(false);
                                        mExpandableAdapter.collapseGroup(groupPosition);
                                    } else {
                                        expandableGroupEntity.setExpand(true);
                                        mExpandableAdapter.expandGroup(groupPosition);
                                    }
                                }
                            });
                            mExpandableAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                                @Override
                                public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                                    // Choosing a document by hand starts it from the top and
                                    // leaves preview mode.
                                    mGroupPosition = groupPosition;
                                    mChildPosition = childPosition;
                                    mReadPosition = 0;
                                    isPreviewDocuments = false;
                                    readDetailInsuranceDocuments(mQueryDocumentsResponseBean, groupPosition, childPosition);
                                    ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                                }
                            });
                            rv_insurance_documents_remote.setLayoutManager(new LinearLayoutManager(MySceneActivity.this));
                            rv_insurance_documents_remote.setAdapter(mExpandableAdapter);
                        } else {
                            LogUtils.d(TAG, "mExpandableAdapter不为空");
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }

                        // 抄写完成状态
                        if (!StrUtils.isEmpty(responseBean.getData().getRiskPromptType())) {
                            if ("Y".equals(responseBean.getData().getReadFlag())) {
                                isCopy = true;
                            } else {
                                isCopy = false;
                            }
                            if (isCopy) {
                                tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_readed);
                                tv_copy_complete_scene.setTextColor(Color.parseColor("#ff00D6A9"));
                                tv_copy_complete_scene.setText("已抄写");
                            } else {
                                tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_not_read);
                                tv_copy_complete_scene.setTextColor(Color.parseColor("#ffFF5458"));
                                tv_copy_complete_scene.setText("未抄写");
                            }

                            ll_status_copy_scene.setVisibility(View.VISIBLE);

                            // Weights 8.6 + 1.4 add up to 10, the same total as the 10.0 used when
                            // the row is hidden, so the list keeps its share of the parent. Each
                            // params object is built once and reused.
                            if (rv_show_layoutParams == null) {
                                rv_show_layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        0,
                                        8.6f);
                            }
                            rv_insurance_documents_remote.setLayoutParams(rv_show_layoutParams);

                            if (ll_layoutParams == null) {
                                ll_layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        0,
                                        1.4f);
                            }
                            ll_status_copy_scene.setLayoutParams(ll_layoutParams);
                        } else {
                            ll_status_copy_scene.setVisibility(View.GONE);
                            if (rv_hide_layoutParams == null) {
                                rv_hide_layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        0,
                                        10.0f);
                            }
                            rv_insurance_documents_remote.setLayoutParams(rv_hide_layoutParams);
                        }

                        // flag 为 2 或 3 时，按新数据更新当前文档列表
                        if (flag == 2 || flag == 3) {
                            List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> beans = new ArrayList<>();
                            List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> newBeans = new ArrayList<>();
                            // Snapshot the current list, then empty it. If documents was null it
                            // becomes an empty list and nothing is copied back.
                            if (documents == null) {
                                documents = new ArrayList<>();
                            } else {
                                Iterator<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> iterator = documents.iterator();
                                while (iterator.hasNext()) {
                                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean next = iterator.next();
                                    beans.add(next);
                                }
                                documents.clear();
                            }

                            // 不为空才可往下走
                            if (!beans.isEmpty()) {
                                List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = mQueryDocumentsResponseBean.getData().getPanels();
                                if (panels != null && !panels.isEmpty()) {
                                    // 第一步：从新数据中取出与当前列表 fileId 相同的文档
                                    for (int i = 0; i < panels.size(); i++) {
                                        QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = panels.get(i);
                                        ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> list = panelsBean.getPanels();
                                        for (int j = 0; j < list.size(); j++) {
                                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = list.get(j);
                                            for (int k = 0; k < beans.size(); k++) {
                                                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean1 = beans.get(k);
                                                if (panelsXBean.getFileId().equals(panelsXBean1.getFileId())) {
                                                    LogUtils.d(TAG, "是否签名---》" + panelsXBean.getFileName());
                                                    LogUtils.d(TAG, "是否签名---》" + panelsXBean.getSignFlag());
                                                    // Carries the scrolled-to-bottom mark from the old
                                                    // entry onto its fresh copy. The mark is only ever
                                                    // set here, never cleared, so a document already
                                                    // read to the end stays marked across refreshes.
                                                    if (panelsXBean1.isSlideBottom()) {
                                                        panelsXBean.setSlideBottom(true);
                                                    }
                                                    newBeans.add(panelsXBean);
                                                }
                                            }
                                        }
                                    }

                                    // 第二步：按原列表顺序写回 documents
                                    for (int i = 0; i < beans.size(); i++) {
                                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean2 = beans.get(i);
                                        for (int j = 0; j < newBeans.size(); j++) {
                                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean3 = newBeans.get(j);
                                            if (panelsXBean2.getFileId().equals(panelsXBean3.getFileId())) {
                                                documents.add(panelsXBean3);
                                            }
                                        }
                                    }

                                    beans.clear();
                                    newBeans.clear();
                                }
                            }
                        }

                        // In preview mode a plain refresh (flag 1) goes on to read the next
                        // document automatically once fresh data is in.
                        if (isPreviewDocuments && flag == 1) {
                            ProgressDialogUtils.getInstance().dismiss();
                            autoReadDetailInsuranceDocuments();
                            ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // 查询异常
                        LogUtils.d(TAG, "失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses the loading dialog in the same cases that showed it:
                                // preview mode or a signature-status refresh.
                                if (isPreviewDocuments || flag == 2) {
                                    ProgressDialogUtils.getInstance().dismiss();
                                }
                                if (flag == 2) {
                                    // Confirming shows the loading dialog again and repeats the
                                    // query with flag 2. This loops until it succeeds or the user
                                    // cancels.
                                    DialogUtils.showCommonDialog(MySceneActivity.this, "更新签名状态失败，请点击【确认】重新请求", new OnDialogListener() {
                                        @Override
                                        public void onDialogConfirm() {
                                            DialogUtils.dismiss();
                                            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "更新签名状态中...");
                                            queryDocuments(2);
                                        }

                                        @Override
                                        public void onDialogCancel() {
                                            DialogUtils.dismiss();
                                        }
                                    });
                                } else {
                                    if(!StrUtils.isEmpty(message)) {
                                        // This message text comes from a failed hostname lookup.
                                        // It is shown as a network hint instead of the raw error.
                                        if (message.contains("No address associated with hostname")) {
                                            ToastUtils.show(MySceneActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
                                        } else {
                                            ToastUtils.show(MySceneActivity.this, message);
                                        }
                                    } else {
                                        ToastUtils.show(MySceneActivity.this, "请求失败！");
                                    }
                                }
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
     * The map is cleared first, so it only ever holds the current response. A null entry shows an
     * exit dialog and returns early. The map may then be empty or hold only the types read before
     * it, and the query callback still carries on.
     */
    private void putDocumentUrl(QueryDocumentsResponseBean response) {
        if (!documentsUrlMap.isEmpty()) {
            documentsUrlMap.clear();
        }
        List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = response.getData().getPanels();

        if (panels == null) {
            DialogUtils.showSingleDialog(this, "查询单证数据为空，请退出当前页面，重新进入！", new OnSingleDialogListener() {
                @Override
                public void onSingleClick() {
                    finish();
                }
            });
            return;
        }
        for (int i = 0; i < panels.size(); i++) {
            QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = panels.get(i);
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = panelsBean.getPanels();
            String typeCode = panelsBean.getTypeCode();
            if (panelsXBeans == null) {
                DialogUtils.showSingleDialog(this, "查询单证数据为空，请退出当前页面，重新进入！", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        finish();
                    }
                });
                return;
            } else {
                // Sorts the list inside the response in place, so later reads of the same response
                // see the sorted order too. Subtracting is only correct while the difference of
                // two showOrder values fits in an int.
                if (panelsXBeans.size() > 1) {
                    // 根据showOrder大小排序，从小到大
                    Collections.sort(panelsXBeans, new Comparator<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>() {
                        @Override
                        public int compare(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o1, QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o2) {
                            return o1.getShowOrder() - o2.getShowOrder();
                        }
                    });
                }
                // Keyed by typeCode; a later panel with the same typeCode replaces an earlier one.
                documentsUrlMap.put(typeCode, panelsXBeans);
            }
        }
    }

    private void moveView(int distance) {
        interval = RxUtils.interval(3, TimeUnit.SECONDS, () -> {
            if (!isSlideToBottom(rv_remote)) {
                rv_remote.smoothScrollBy(0, MOVE_DISTANCE);
            } else {
                dispose();
            }
        });
    }

    /**
     * 判断RecyclerView是否滑动到底部
     *
     * @param recyclerView
     * @return true:已经滑到底部、反之则没有
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        } else {
            // At the bottom when the visible height plus the scrolled offset reaches the content
            // height. Example: extent 800 + offset 1200 >= range 2000. A null view counts as not
            // at the bottom.
            int changeHeight = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
            int range = recyclerView.computeVerticalScrollRange();
            if (changeHeight >= range) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Recorded screen data is cleared before a new service is started. From Android 10 on, the
     * service is started in the foreground; below that it is bound, and the binder hands the
     * service to ScreenUtil. Both paths pass contNo.
     */
    private void startScreenRecordService() {
        // 清空录屏数据
        ScreenUtil.clear();
        // Android 10 及以上的版本用到这个
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            startForegroundService(intent);
        } else {
            // Android 10 以下的版本用到这个
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    ScreenRecordService.RecordBinder binder = (ScreenRecordService.RecordBinder) iBinder;
                    ScreenUtil.setScreenService(binder.getRecordService());
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                }
            };
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "开始录屏---->" + resultCode);
        // Only request code 1 with RESULT_OK moves on to updateOrderSn("B", …). Cancelled or other
        // results are only logged.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    updateOrderSn("B",resultCode, data);
                }
                break;
        }
    }

    /**
     * 写入声音
     */
    private void startAudioRecording() {
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String userId = mContNo;
                    String currentAudioPath = FileUtils.getCurrentAudioPath(MySceneActivity.this, userId);
                    File file = new File(currentAudioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    TRTCCloudDef.TRTCAudioRecordingParams param = new TRTCCloudDef.TRTCAudioRecordingParams();
                    param.filePath = currentAudioPath;
                    LogUtils.d(TAG, "currentAudioPath----->"+currentAudioPath);
                    // 开始录音
                    mTRTCCloud.startAudioRecording(param);
                } catch (IOException e) {
                    // 录音异常弹出提示框
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAudioExceptionDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * 录音出现异常弹窗
     */
    private void showAudioExceptionDialog() {
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                DialogUtils.showCommonDialog(MySceneActivity.this, "录制音频异常，请重新录制", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        finish();
                        goHome();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Opens the home screen with flag 1.
     */
    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * Prepares the first talk: swaps the start button for next and builds the list from the single
     * talk at `speechPosition`. The talk list must hold that index. When `mScriptResponseBean` is
     * null, only the button swap happens.
     */
    private void readyUIForFirstScript() {
        btn_start_remote.setVisibility(View.GONE);
        btn_next_remote.setVisibility(View.VISIBLE);
        if (mScriptResponseBean != null) {
            UIUtils.setSceneLayoutParams(this, rl_top_remote, rv_remote, rl_bottom_remote);
            ScriptResponseBean.DataBean.TalksBean currentBean = mScriptResponseBean.getData().getTalks().get(speechPosition);
            mCurrentBean = currentBean;
            // Results and the playing queue are cleared so that a restart does not keep entries
            // from an earlier run.
            mResults.clear();
            mAboutToPlayings.clear();
            mAboutToPlayings.add(currentBean);
            addPictureNodes(currentBean, 0);
            mScriptAdapter = new ScriptAdapter(this, mAboutToPlayings);
            // With spanCount 1, every position falls in column 0, so each item gets 4dp (converted
            // to px) on the left, the right and the bottom.
            rv_remote.addItemDecoration(new MySceneActivity.SpaceItemDecoration(1, DpUtils.dip2px(this, 4.0F), false));
            rv_remote.setLayoutManager(new LinearLayoutManager(this));
            rv_remote.setAdapter(mScriptAdapter);
            showGoneViews();
            startChronometer();
            // Text is read aloud only in automatic mode. Offline speech also receives the talk id,
            // while online speech gets null.
            if (!isArtificial) {
                if (isOfflineMode) {
                    mOfflineSpeechUtils.speechText(currentBean.getTalkContent(), currentBean.getId());
                } else {
                    mSpeechUtils.speechText(currentBean.getTalkContent(),null);
                }
            }
            // The finish button appears only when the current talk is the last one.
            if (speechPosition == mScriptResponseBean.getData().getTalks().size() - 1) {
                btn_finish_remote.setVisibility(View.VISIBLE);
            }
            judgeSign(currentBean);
            // `speedMode` 1 moves views by 30, and any other mode by 45.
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
     * Both buttons of this dialog only dismiss it.
     */
    private void cancelScreenRecord() {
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
            case R.id.ib_switch_camera_my_scene:
                if (mTRTCCloud != null) {
                    mTRTCCloud.switchCamera();
                }
                break;
            case R.id.ll_back_remote:
                showBackDialog();
                break;
            case R.id.btn_start_remote:
                startScreen();
                break;
            case R.id.btn_next_remote:
                // Rapid repeat clicks only show a toast and do not advance the script.
                if (UIUtils.isFastClick()) {
                    ToastUtils.show(this, "点击过快");
                } else {
                    nextScript(1);
                }
                break;
            case R.id.btn_finish_remote:
                showCompleteDialog();
                break;
            case R.id.ll_speed_scene:
                // An empty speed switch is treated as "1". Clicking again while the popup is
                // showing closes it.
                String xfArtificialSwitch = mScriptResponseBean.getData().getSpeedSwitch();
                if (TextUtils.isEmpty(xfArtificialSwitch)) {
                    xfArtificialSwitch = "1";
                }
                if (TipsPopupWindowUtils.isShowing()) {
                    TipsPopupWindowUtils.dismiss();
                } else {
                    String speed;
                    // Offline speech reports speed as a number, which is converted to text. Online
                    // speech already returns text.
                    if (isOfflineMode) {
                        speed = String.valueOf(mOfflineSpeechUtils.getSpeed());
                    } else {
                        speed = mSpeechUtils.getSpeed();
                    }
                    TipsPopupWindowUtils.showPhotoWindow(this, ll_speed_scene, this, xfArtificialSwitch, isOfflineMode, speed);
                }
                break;
            case R.id.ll_replay_remote:
                replay();
                break;
            case R.id.btn_next_documents_remote:
                readNextInsuranceDocuments(1);
                break;
            case R.id.ib_close_tips:
                ll_sign_tips.setVisibility(View.GONE);
                break;
            case R.id.ib_close_next_tips:
                if (ll_documents_tips.getVisibility() == View.VISIBLE) {
                    ll_documents_tips.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_submit_sign:
                submit();
                break;
            case R.id.btn_next_scene_documents:
                judgeNextScriptOrNextDocument();
                break;
            case R.id.btn_resign_sign:
                resign();
                break;
            // Each certificate click stores the matching URL before showing it, because
            // `nextCertificates` finds its place in the cycle from `mCurrentCardUrl`.
            case R.id.tv_id_card_back_my_scene:
                mCurrentCardUrl = mCardFrontUrl;
                showAutoFullAgentCertificates(1);
                break;
            case R.id.tv_id_card_face_my_scene:
                mCurrentCardUrl = mCardBackUrl;
                showAutoFullAgentCertificates(2);
                break;
            case R.id.tv_id_zyz_my_scene:
                mCurrentCardUrl = mCardLicenseUrl;
                showAutoFullAgentCertificates(3);
                break;
            case R.id.tv_id_zyz_my_scene_back:
                mCurrentCardUrl = mCardBackLicenseUrl;
                showAutoFullAgentCertificates(4);
                break;

            case R.id.tv_close_full_certificates:
                closeFullCertificates(1);
                break;
            case R.id.btn_next_screen:
                nextCertificates(mRole);
                break;
            case R.id.btn_next_script_screen:
                judgeNextCertificateOrScript(mRole);
                break;

            case R.id.btn_cancel_screen:
                closeFullCertificates(1);
                break;

            case R.id.ll_status_copy_scene:
                showCopyText();
                break;

            case R.id.btn_back_documents_remote:
                backPreLevel();
                break;
            case R.id.ll_insurance_documents_remote:
                switchInsuranceDocuments();
                break;
            case R.id.btn_show_sign_documents_remote:
                querySignSwitch();
                break;
        }
        // Every click is passed to analytics, including clicks on ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only acts while the switch view is shown and projection is checked. The required number of
     * shown certificates is 4 for "agent", 2 for "appnt", and 4 or 2 for "insured" depending on
     * `isShowCustodian`. Too few swaps this button for the next-certificate button and asks the
     * user to show each one. An unknown role does nothing.
     */
    private void judgeNextCertificateOrScript(String role) {
        if (isShowSwitchView && rb_projection.isChecked()) {
            if ("agent".equals(role)) {
                if (mCertificatesFlags.size() == 4) {
                    closeFullCertificates(1);
                } else {
                    btn_next_screen.setVisibility(View.VISIBLE);
                    btn_next_script_screen.setVisibility(View.GONE);
                    ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                }
            } else if ("appnt".equals(role)) {
                LogUtils.d(TAG, "size----->" + mCertificatesFlags.size());
                if (mCertificatesFlags.size() == 2) {
                    closeFullCertificates(1);
                } else {
                    btn_next_screen.setVisibility(View.VISIBLE);
                    btn_next_script_screen.setVisibility(View.GONE);
                    ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                }
            } else if ("insured".equals(role)) {
                if (isShowCustodian) {
                    if (mCertificatesFlags.size() == 4) {
                        closeFullCertificates(1);
                    } else {
                        btn_next_screen.setVisibility(View.VISIBLE);
                        btn_next_script_screen.setVisibility(View.GONE);
                        ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                    }
                } else {
                    if (mCertificatesFlags.size() == 2) {
                        closeFullCertificates(1);
                    } else {
                        btn_next_screen.setVisibility(View.VISIBLE);
                        btn_next_script_screen.setVisibility(View.GONE);
                        ToastUtils.show(this, "请逐个展示证件，避免因遗漏展示导致视频质检不通过！");
                    }
                }
            }
        }
    }

    /**
     * Advances the full-screen certificate by comparing the current URL against each stored URL in
     * order, so if two URLs are equal the earlier branch wins. The agent cards cycle back → front
     * → license → back license → back again. The numbers passed to `showAutoFullAgentCertificates`
     * pair with the URLs the same way as in `onClick`. If no URL matches, nothing happens.
     */
    private void nextCertificates(String role) {
        if (mCurrentCardUrl.equals(mCardBackUrl)) {
            mCurrentCardUrl = mCardFrontUrl;
            showAutoFullAgentCertificates(1);
        } else if (mCurrentCardUrl.equals(mCardFrontUrl)) {
            mCurrentCardUrl = mCardLicenseUrl;
            showAutoFullAgentCertificates(3);
        } else if (mCurrentCardUrl.equals(mCardLicenseUrl)) {
            mCurrentCardUrl = mCardBackLicenseUrl;
            showAutoFullAgentCertificates(4);
        } else if (mCurrentCardUrl.equals(mCardBackLicenseUrl)) {
            mCurrentCardUrl = mCardBackUrl;
            showAutoFullAgentCertificates(2);
        } else if (mCurrentCardUrl.equals(mApplicantCertificatesFrontUrl)) {
            showAutoFullOtherCertificates("2");
        } else {
            // With a custodian, the chain is insured front → "4", insured back → "26" and
            // custodian front → "27". Without one, only insured front advances.
            if (isShowCustodian) {
                if (mCurrentCardUrl.equals(mInsuredCertificatesFrontUrl)) {
                    showAutoFullOtherCertificates("4");
                } else if (mCurrentCardUrl.equals(mInsuredCertificatesBackUrl)) {
                    showAutoFullOtherCertificates("26");
                } else if (mCurrentCardUrl.equals(mCustodianCertificatesFrontUrl)) {
                    showAutoFullOtherCertificates("27");
                }
            } else {
                if (mCurrentCardUrl.equals(mInsuredCertificatesFrontUrl)) {
                    showAutoFullOtherCertificates("4");
                }
            }
        }
    }

    /**
     * Handles "next" after a signing or copying step. When neither `isClickSignButton` nor
     * `isClickCopyText` is set, nothing happens. In signing mode, the current document must have
     * signFlag "Y" before the signing views are reset.
     */
    private void judgeNextScriptOrNextDocument() {
        LogUtils.d(TAG, "isClickSignButton---->" + isClickSignButton);
        if (isClickSignButton) {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = documents.get(mReadPosition);
            LogUtils.d(TAG, "是否签名---》1" + mReadPosition);
            LogUtils.d(TAG, "是否签名---》1" + panelsBean.getFileName());
            if ("Y".equals(panelsBean.getSignFlag())) {
                if (btn_resign_sign.getVisibility() == View.VISIBLE) {
                    btn_resign_sign.setVisibility(View.GONE);
                }
                if (name_scene.getVisibility() == View.VISIBLE) {
                    name_scene.setVisibility(View.GONE);
                }
                if (btn_submit_sign.getVisibility() == View.VISIBLE) {
                    btn_submit_sign.setVisibility(View.GONE);
                }
                if (fl_sign_parent.getVisibility() == View.VISIBLE) {
                    fl_sign_parent.setVisibility(View.GONE);
                }
                if (board_view_sign != null) {
                    board_view_sign.clear();
                }
                if (img_sign.getVisibility() == View.VISIBLE) {
                    img_sign.setVisibility(View.GONE);
                }
                if (board_view_sign.getVisibility() != View.VISIBLE) {
                    board_view_sign.setVisibility(View.VISIBLE);
                }
                if (btn_next_scene_documents.getVisibility() == View.VISIBLE) {
                    btn_next_scene_documents.setVisibility(View.GONE);
                }
                // `INVISIBLE` on the last document keeps the button's layout space while hiding
                // it.
                if (mReadPosition == documents.size() - 1) {
                    btn_next_documents_remote.setVisibility(View.INVISIBLE);
                } else {
                    btn_next_documents_remote.setVisibility(View.VISIBLE);
                }
                if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
                    tv_sign_tips_scene.setVisibility(View.GONE);
                }
                if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
                    tv_time_documents_remote.setVisibility(View.VISIBLE);
                }
                // After the last document, the camera view is scaled and the notice is hidden. For
                // supplier code "1037", the location/time row is re-centered in its parent.
                if (mReadPosition == documents.size() - 1) {
                    scaleCameraView(1);
                    ll_notice_documents.setVisibility(View.GONE);
                    if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                ll_location_and_time.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.END_OF);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        ll_location_and_time.setLayoutParams(layoutParams);
                    }
                    // While speech is still playing in automatic mode, the script list is shown
                    // again instead of advancing, so the next talk does not start over the current
                    // one.
                    if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking())
                            || SpeechUtils.isReading) && !isArtificial) {
                        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
                            fl_documents_remote.setVisibility(View.GONE);
                        }
                        if (rv_remote.getVisibility() != View.VISIBLE) {
                            rv_remote.setVisibility(View.VISIBLE);
                        }
                        if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
                            rl_bottom_remote.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // `isFastClick` guards `nextScript` against double taps that would skip a
                        // talk.
                        if (UIUtils.isFastClick()) {
                            ToastUtils.show(this, "点击过快");
                        } else {
                            nextScript(1);
                        }
                    }

                } else if (mReadPosition < documents.size() - 1) {
                    if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
                        tv_time_documents_remote.setVisibility(View.VISIBLE);
                    }
                    readNextInsuranceDocuments(0);
                }
            } else {
                ToastUtils.show(this, "请完成签字且点击提交签名！");
            }
        } else if (isClickCopyText) {
            if (isCopy) {
                if (UIUtils.isFastClick()) {
                    ToastUtils.show(this, "点击过快");
                } else {
                    if (btn_resign_sign.getVisibility() == View.VISIBLE) {
                        btn_resign_sign.setVisibility(View.GONE);
                    }
                    if (btn_submit_sign.getVisibility() == View.VISIBLE) {
                        btn_submit_sign.setVisibility(View.GONE);
                    }
                    if (fl_sign_parent.getVisibility() == View.VISIBLE) {
                        fl_sign_parent.setVisibility(View.GONE);
                    }
                    if (board_view_sign != null) {
                        board_view_sign.clear();
                    }
                    if (btn_next_scene_documents.getVisibility() == View.VISIBLE) {
                        btn_next_scene_documents.setVisibility(View.GONE);
                    }
                    if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
                        tv_sign_tips_scene.setVisibility(View.GONE);
                    }
                    if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
                        tv_time_documents_remote.setVisibility(View.VISIBLE);
                    }
                    nextScript(1);
                }
            } else {
                ToastUtils.show(MySceneActivity.this, "请完成抄写且点击提交！");
            }
        }
    }

    /**
     * Submits for whichever mode is active. Signing has priority if both flags are set. If neither
     * is set, nothing happens.
     */
    private void submit() {
        if (isClickSignButton) {
            // The current document already carries the "Y" sign flag, so it is not uploaded a
            // second time.
            if ("Y".equals(documents.get(mReadPosition).getSignFlag())) {
                ToastUtils.show(MySceneActivity.this, "签字已提交成功！");
                return;
            }
            //获取签字内容并判空
            if (StrUtils.isEmpty(board_view_sign.getHistoryTimePoints())) {
                ToastUtils.show(MySceneActivity.this, "请完成签字且点击提交签名！");
                return;
            }
            // The loading dialog opened here has to be dismissed on every failure path further
            // down the chain, including the retry dialogs.
            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交签名中...");
            // The sign-init data is fetched once and cached. Later submits and retries reuse it
            // instead of requesting it again.
            if (mInitSignDataResponseBean == null) {
                initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                    @Override
                    public void onRequestSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                        mInitSignDataResponseBean = initSignDataResponseBean;
                        uploadSignImage(initSignDataResponseBean);
                    }

                    @Override
                    public void onRequestFailed(String error) {
                        ProgressDialogUtils.getInstance().dismiss();
                        showRequestDialog(error);
                    }
                });
            } else {
                uploadSignImage(mInitSignDataResponseBean);
            }
        } else if (isClickCopyText) {
            newSubmit();
        }
    }

    /**
     * Each call either captures one copied character or, once every character is captured, merges
     * and uploads the whole page. copy_index moves from 0 to textViews.size(), and the call after
     * the last capture takes the merge branch.
     */
    private void newSubmit() {
        if (copy_index < textViews.size()) {
            if (StrUtils.isEmpty(board_view_copy.getHistoryTimePoints())) {
                ToastUtils.show(MySceneActivity.this, "请先抄写文字，再点击下一个！");
                return;
            }
            //获取抄写bitmap并显示
            Bitmap bitmap = board_view_copy.getFixedSizeSignatureBitmap(50, 50);
            if (bitmap == null) {
                ToastUtils.show(MySceneActivity.this, "获取抄写图片失败，请重新抄写");
                return;
            }
            // Order matters here: the tile's position in bitmaps is its position in the merged
            // image.
            bitmaps.add(bitmap);
            board_view_copy.clear();
            imageViews.get(copy_index).setImageBitmap(bitmap);
            // Only highlights the next box when one exists. Without this check the last capture
            // would read past the end of textViews.
            if (copy_index + 1 <= textViews.size() - 1) {
                textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
            }
            //切换到下一个字
            if (copy_index + 1 < text.length()) {
                String txt = text.substring(copy_index + 1, copy_index + 2);
                board_view_copy.setText(txt);
                board_view_copy.drawText();
            }
            if (copy_index == textViews.size() - 1) {
                btn_submit_sign.setText("提交");
            }
            // The counter shown in the title is capped at text.length(). For example, with 4
            // characters, the capture after the last one still reads "(4/4)" rather than "(5/4)".
            if (copy_index < text.length()) {
                copy_index++;
                if (copy_index >= text.length()) {
                    title_copy_scene.setText("请抄录风险提示语录" + "(" + (text.length()) + "/" + text.length() + ")");
                } else {
                    title_copy_scene.setText("请抄录风险提示语录" + "(" + (copy_index + 1) + "/" + text.length() + ")");
                }
            }
        } else {
            if (isCopy) {
                ToastUtils.show(MySceneActivity.this, "抄写已提交成功！");
                return;
            }
            board_view_copy.clear();
            //文字都抄写完后，合并图片并上传
            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交抄写中...");
            // Merging and writing the file run off the UI thread. Every UI call after this point
            // goes through runOnUiThread.
            RxUtils.switchThread(new OnSwitchListener() {
                @Override
                public void onSwitch() {
                    //合并图片
                    int h;
                    int w;
                    // This needs at least one captured tile, because the grid size comes from tile
                    // 0.
                    Bitmap bitmap = bitmaps.get(0);
                    w = bitmap.getWidth();
                    h = bitmap.getHeight();
                    //第一步，计算合图图片长宽
                    int hh;

                    int lastBitmapSize = bitmaps.size();
                    // The tiles are laid out in at most two rows. For example, 5 tiles give
                    // hNum=3, hmodNum=2, anotherHNum=1, so the image has 2 rows and is 3w wide. 4
                    // tiles give hNum=2 and 2 full rows. 1 tile gives hNum=1 and 1 row.
                    int hNum = (lastBitmapSize + 1) / 2;//一行最多hNum个，余项放到下一行
                    int hmodNum = lastBitmapSize % hNum;//判断有无余项
                    int anotherHNum = lastBitmapSize / hNum;//非余项的行数
                    if (hmodNum > 0) {//有余项
                        hh = h * (anotherHNum + 1);//hh是总高度
                    } else {
                        hh = h * anotherHNum;
                    }
                    //第二步，开始绘制
                    Bitmap bg = Bitmap.createBitmap(w * hNum, hh, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bg);
                    int x = 0;
                    int y = 0;
                    // A new row starts every hNum tiles, and x resets to the left edge when it
                    // does.
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap bitmap2 = bitmaps.get(i);
                        if (i % hNum == 0) {
                            x = 0;
                            y = (i / hNum) * h;//一行一行的绘制。
                        }
                        canvas.drawBitmap(bitmap2, x, y, null);
                        x += w;
                    }
                    //保存合图信息
                    String srcPath;
                    // The same file name is used for every copy submit of an order, so a new merge
                    // overwrites the previous one.
                    String fileName = mOrderSn + "_" + "hand4Page.jpg";
                    String dir = FileUtils.getCameraParentDirPath(MySceneActivity.this);
                    File docDir = new File(dir, "copy");
                    if (!docDir.exists()) {
                        docDir.mkdirs();
                    }
                    srcPath = docDir.getAbsolutePath() + "/" + fileName;
                    File localSignFile = new File(srcPath);
                    // Any old file is deleted first, so the length check below cannot be satisfied
                    // by stale content from an earlier attempt.
                    if (localSignFile.exists()) {
                        localSignFile.delete();
                    }
                    try {
                        localSignFile.createNewFile();
                        BitmapUtils.bitmap2Path(bg, srcPath);
                        // bitmap2Path gives no result here. A non-empty file is taken as proof
                        // that the write succeeded.
                        if (localSignFile.exists() && localSignFile.length() > 0) {
                            //合图存储到本地成功
                            final String finalSrcPath = srcPath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mInitSignDataResponseBean == null) {
                                        initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                                            @Override
                                            public void onRequestSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                                                mInitSignDataResponseBean = initSignDataResponseBean;
                                                doRealUploadSignImage(finalSrcPath, fileName);
                                            }

                                            @Override
                                            public void onRequestFailed(String error) {
                                                ProgressDialogUtils.getInstance().dismiss();
                                                showRequestDialog(error);
                                            }
                                        });
                                    } else {
                                        doRealUploadSignImage(finalSrcPath, fileName);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialogUtils.getInstance().dismiss();
                                    ToastUtils.show(MySceneActivity.this, "本地保存签名失败");
                                }
                            });
                        }
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.getInstance().dismiss();
                                ToastUtils.show(MySceneActivity.this, "保存本地图片失败！");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Saves the signature board to a local JPEG and then starts the upload chain. Every early
     * return dismisses the loading dialog.
     */
    private void uploadSignImage(InitSignDataResponseBean response) {
        try {
            //获取当前进度的签字文件
            InitSignDataResponseBean.DataBean.DocumentsBean documentsBean = getCurrentSignData(response);
            if (documentsBean == null) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "提交签字失败，请点击【提交签名】按钮重新提交");
                return;
            }
            //创建本地签名文件路径
            String fileName;
            // This naming rule must stay identical to the one in doRealSubmit. The name uploaded
            // here is the name saved with the order. "PS" sources use innerDocType_showOrder.jpg;
            // all others use orderSn_innerDocType.jpg.
            if ("PS".equals(mSourceFlag)) {
                String showOrder = documentsBean.getShowOrder();
                fileName = documentsBean.getInnerDocType() + "_" + showOrder + ".jpg";
            } else {
                fileName = mOrderSn + "_" + documentsBean.getInnerDocType() + ".jpg";
            }
            LogUtils.d(TAG, "fileName----->" + fileName);
            String dir = FileUtils.getCameraParentDirPath(MySceneActivity.this);
            File docDir = new File(dir, "sign");
            if (!docDir.exists()) {
                docDir.mkdirs();
            }
            String srcPath = docDir.getAbsolutePath() + "/" + fileName;
            File localSignFile = new File(srcPath);
            if (localSignFile.exists()) {
                localSignFile.delete();
            }
            localSignFile.createNewFile();

            Bitmap bitmap = board_view_sign.getSignatureBitmap();
            if (bitmap == null) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "获取签名图片失败");
                return;
            }
            BitmapUtils.bitmap2Path(bitmap, srcPath);
            if (localSignFile.exists() && localSignFile.length() > 0) {
                //本地保存成功
                doRealUploadSignImage(srcPath, fileName);
            } else {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "本地保存签名失败");
            }
        } catch (IOException e) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showCommonDialog(MySceneActivity.this, "本地保存签名失败");
        }
    }

    /**
     * Picks the sign step whose innerDocType equals the current document's sign role, and the
     * first match wins. Returns null if the list is null or empty, if nothing matches, or if the
     * current panel is null. getData() itself is assumed non-null.
     */
    private InitSignDataResponseBean.DataBean.DocumentsBean getCurrentSignData(InitSignDataResponseBean initSignDataResponseBean) {
        //获取当前文件
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = documents.get(mReadPosition);
        if (panelsBean != null) {
            LogUtils.d(TAG, "fileId----------->" + panelsBean.getFileId());
        } else {
            LogUtils.d(TAG, "panelsBean为空");
        }
        //当前文件的签字流程
        InitSignDataResponseBean.DataBean.DocumentsBean avaliableDocuments = null;
        List<InitSignDataResponseBean.DataBean.DocumentsBean> responseBeans = initSignDataResponseBean.getData().getDocuments();
        if (responseBeans != null && !responseBeans.isEmpty()) {
            for (InitSignDataResponseBean.DataBean.DocumentsBean documentsResponseBeanInfo : responseBeans) {
                if (documentsResponseBeanInfo == null) {
                    continue;
                }
                String id = documentsResponseBeanInfo.getInnerDocType();
                //比较签字流程的类型和当前文件的签字角色
                if (panelsBean != null && !StrUtils.isEmpty(id)) {
                    if (id.equals(panelsBean.getSignRole())) {
                        avaliableDocuments = documentsResponseBeanInfo;
                        break;
                    }
                }
            }
            return avaliableDocuments;
        } else {
            return null;
        }
    }

    /**
     * This is step one of the upload chain: getSignInfo, then requestBucket, then uploadFile. The
     * result of the upload arrives through this activity's upload listener.
     * mInitSignDataResponseBean must already be set when this runs.
     */
    private void doRealUploadSignImage(String srcPath, String fileName) {
        ImgSignModel.getSignInfo(mInitSignDataResponseBean.getData().getFolder(), mOrderSn, new OnResultListener<SignInfoResponseBean>() {

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(SignInfoResponseBean signInfoResponseBean) {
                requestBucket(signInfoResponseBean, srcPath, fileName);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                // Confirming the dialog retries only this step, with the same file, after showing
                // the loading dialog again.
                errorMsg = errorMsg + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(MySceneActivity.this, errorMsg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交签名中...");
                        doRealUploadSignImage(srcPath, fileName);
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
     * Fetches the bucket signing data for the storage bucket named by getSignInfo. Each success
     * replaces mTransferUtils with a freshly initialised instance.
     */
    private void requestBucket(final SignInfoResponseBean signInfoResponseBean, final String srcPath, final String fileName) {
        RetrofitUtils.getBucketSignInfo(signInfoResponseBean.getData().getBucketName(), new OnResultListener<SignCosSignResponseBean>() {

            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(SignCosSignResponseBean signCosSignResponseBean) {
                mTransferUtils = new SignTransferUtils();
                mTransferUtils.initTransfer(MySceneActivity.this, signCosSignResponseBean);
                // This call must come after initTransfer, because uploadFile goes through
                // mTransferUtils.
                uploadFile(signInfoResponseBean, srcPath, fileName);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                errorMsg = errorMsg + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(MySceneActivity.this, errorMsg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        //获取数据失败的重新请求，这个时候要根据标识判断是提交签字还是提交抄页
                        if (isClickSignButton) {
                            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交签名中...");
                        } else if (isClickCopyText) {
                            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交抄写中...");
                        }
                        requestBucket(signInfoResponseBean, srcPath, fileName);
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

    private void uploadFile(SignInfoResponseBean response, String srcPath, String fileName) {
        LogUtils.d(TAG, "srcPath----->" + srcPath);
        // The remote key is plain concatenation, so the server path has to end with its own
        // separator. For example, "a/b/" + "X_1.jpg" gives "a/b/X_1.jpg".
        String cosPath = response.getData().getPath() + fileName;
        LogUtils.d(TAG, "cosPath----->" + cosPath);
        String bucket_name = response.getData().getBucketName();

        String docDir = response.getData().getPath();
        LogUtils.d(TAG, "docDir----->" + docDir);

        mTransferUtils.uploadFile(srcPath, cosPath, bucket_name, docDir, MySceneActivity.this);
    }

    /**
     * Records the uploaded file against the order. It resolves the sign step again from the
     * response passed in and rebuilds the file name with the same rule used for the upload.
     */
    private void doRealSubmit(InitSignDataResponseBean response, String fileUrl) {
        InitSignDataResponseBean.DataBean dataBean = response.getData();
        //保存到服务器
        InitSignDataResponseBean.DataBean.DocumentsBean documentsBean = getCurrentSignData(response);

        if (documentsBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showCommonDialog(MySceneActivity.this, "提交签字失败，请点击【提交签名】按钮重新提交");
            return;
        }

        SaveOrderSignRequestBean signRequestBean = new SaveOrderSignRequestBean();
        signRequestBean.setOrderSn(mOrderSn);
        signRequestBean.setFolder(dataBean.getFolder());

        String fileName;
        if ("PS".equals(mSourceFlag)) {
            String showOrder = documentsBean.getShowOrder();
            fileName = documentsBean.getInnerDocType() + "_" + showOrder + ".jpg";
        } else {
            fileName = mOrderSn + "_" + documentsBean.getInnerDocType() + ".jpg";
        }
        LogUtils.d(TAG, "fileName----->" + fileName);
        signRequestBean.setFileName(fileName);
        signRequestBean.setFileUrl(fileUrl);

        signRequestBean.setDocType(documentsBean.getDocType());
        String historyTimePoints = board_view_sign.getHistoryTimePoints();
        LogUtils.d(TAG, "historyTimePoints----->" + historyTimePoints);
        // The handwriting trace is sent as Base64 of the platform-default byte encoding of the
        // time-point string. It is left unset when the string is empty.
        if (!StrUtils.isEmpty(historyTimePoints)) {
            signRequestBean.setHandWriting(Base64.encodeBytes(historyTimePoints.getBytes()));
        }
        // Both signRole and innerDocType carry the step's innerDocType.
        signRequestBean.setSignRole(documentsBean.getInnerDocType());
        signRequestBean.setInnerDocType(documentsBean.getInnerDocType());
        signRequestBean.setShowOrder(documentsBean.getShowOrder());

        signRequestBean.setFileId(documents.get(mReadPosition).getFileId());
        String json = JSON.toJSONString(signRequestBean);
        LogUtils.d(TAG, "json------>" + json);
        RetrofitUtils.saveOrderSign(json, new OnResultListener<SaveOrderSignResponseBean>() {

            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(SaveOrderSignResponseBean saveOrderSignResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "提交签名成功");
                btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_sign.setText("已提交签名");
                // After a successful save the board is locked, so the same document cannot be
                // signed again from this screen.
                board_view_sign.setEnabled(false);
                btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_can_next);
                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                // The loading dialog is shown again while the document list is refreshed, and the
                // Y sign flag checked in submit() comes from that list.
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "更新签名 状态中...");
                //刷新
                queryDocuments(2);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(MySceneActivity.this, errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Confirming the dialog reruns submit() from the start. That re-checks the mode flags, and the
     * init request is retried while no cached response exists.
     */
    private void showRequestDialog(String errorMsg) {
        errorMsg = errorMsg + "，请点击【确认】重新请求";
        DialogUtils.showCommonDialog(MySceneActivity.this, errorMsg, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                submit();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * Resets whichever pad is active. For signing it clears the board unless the current document
     * is already signed. For copying it either redraws the current character or steps back one
     * character.
     */
    private void resign() {
        if (isClickSignButton) {
            // mReadPosition indexes documents, so a position past the last entry has nothing to
            // re-sign.
            if (mReadPosition > documents.size() - 1) {
                return;
            }
            // A signFlag of "Y" marks a submitted signature, and that signature can no longer be
            // cleared.
            if ("Y".equals(documents.get(mReadPosition).getSignFlag())) {
                ToastUtils.show(MySceneActivity.this, "已提交签名，不支持重签！");
                return;
            }
            if (board_view_sign != null) {
                board_view_sign.clear();
            }
        } else if (isClickCopyText) {
            if (isCopy) {
                ToastUtils.show(MySceneActivity.this, "已提交抄写，不支持重签！");
                return;
            }

            // Strokes on the board mean the current character is still being written, so only that
            // character is cleared and its guide redrawn. copy_index does not move.
            if (!StrUtils.isEmpty(board_view_copy.getHistoryTimePoints())) {
                if (board_view_copy != null) {
                    board_view_copy.clear();
                }
                // substring(copy_index, copy_index + 1) needs copy_index < text.length(), so this
                // also covers the case where every character has been copied.
                if (copy_index >= text.length()) {
                    return;
                }
                String label = text.substring(copy_index, copy_index + 1);
                board_view_copy.setText(label);
                board_view_copy.drawText();
            } else {
                if (board_view_copy != null) {
                    board_view_copy.clear();
                }
                // This clamps the index to the slot count before stepping back. For example, with
                // 5 slots and copy_index 3, the index becomes 2 and the title reads "(3/" +
                // text.length() + ")".
                if (copy_index > textViews.size()) {
                    copy_index = textViews.size();
                }
                // At index 0 there is nothing earlier to undo, so the first slot is reset in
                // place.
                if (copy_index > 0) {
                    copy_index = copy_index - 1;
                }
                // Stepping back onto the final slot puts the button label back to "下一个".
                if (copy_index == textViews.size() - 1) {
                    btn_submit_sign.setText("下一个");
                }
                title_copy_scene.setText("请抄录风险提示语录(" +
                        (copy_index + 1) + "/" + text.length() + ")");
                // This clears the stored image of the slot being redone.
                imageViews.get(copy_index).setImageBitmap(null);

                String label = text.substring(copy_index, copy_index + 1);
                board_view_copy.setText(label);
                board_view_copy.drawText();
                // When a later slot exists, its background is reset. The newest saved bitmap is
                // dropped so the list matches the slots still filled.
                if (copy_index < textViews.size() - 1) {
                    textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
                if (bitmaps.size() > copy_index) {
                    bitmaps.remove(bitmaps.size() - 1);
                }
            }
        }
    }

    /**
     * The location check applies only when locationStatus is set. Without it, screen recording
     * starts at once. The checks run in order: permission, then GPS switch, then a non-empty
     * location text, then the server's blocked-area check.
     */
    private void startScreen() {
        if (locationStatus) {
            String[] permissions = PermissionUtils.
                    checkPermissions(MySceneActivity.this, PermissionUtils.LOCATION);
            if (permissions.length > 0) {
                // Request code 1007 is handled in onRequestPermissionsResult. That handler does
                // not call startScreen again, so the user has to start again after granting.
                PermissionUtils.requestPermissions(MySceneActivity.this, permissions, 1007);
            } else {
                boolean isOpen = GpsUtil.isOPen(MySceneActivity.this);
                LogUtils.d(TAG, "isOpen----->" + isOpen);
                if (!isOpen) {
                    noticeGPS();
                } else {
                    // An empty location label means no location was resolved yet. The user can
                    // retry getLocation, and recording does not start.
                    if (StrUtils.isEmpty(tv_location_scene.getText().toString().trim())) {
                        DialogUtils.showSingleDialog(this,
                                "双录获取定位信息失败，请点击【确定】重新获取",
                                new OnSingleDialogListener() {
                                    @Override
                                    public void onSingleClick() {
                                        DialogUtils.dismiss();
                                        getLocation();
                                    }
                                });
                    } else {
                        img_location_scene.setVisibility(View.VISIBLE);
                        tv_location_scene.setVisibility(View.VISIBLE);
                        queryBlockedSwitchInfo();
                    }
                }
            }
        } else {
            ScreenUtil.startScreenRecord(this, 1);
        }
    }

    /**
     * This asks the server whether recording is allowed in the current areas. The same mProvince
     * value is sent for the agent, the applicant and the insured.
     */
    private void queryBlockedSwitchInfo() {
        QueryBlockedSwitchInfoRequestBean bean = new QueryBlockedSwitchInfoRequestBean();
        bean.setAgentArea(mAgentCity);
        bean.setAppntArea(mApplicantCity);
        bean.setInsuredArea(mInsuredCity);
        bean.setAgentProvinceArea(mProvince);
        bean.setAppntProvinceArea(mProvince);
        bean.setInsuredProvinceArea(mProvince);
        bean.setOrderSn(mOrderSn);
        bean.setRecordType("1");
        RetrofitUtils.queryBlockedSwitchInfo(JSON.toJSONString(bean),
                new OnResultListener<QueryBlockedSwitchInfoResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "校验位置中...");
                    }

                    @Override
                    public void onSuccess(QueryBlockedSwitchInfoResponseBean bean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // Only an enable value of "0" allows recording. Any other value, including
                        // a missing one, blocks it.
                        if ("0".equals(bean.getData().getEnable())) {
                            ScreenUtil.startScreenRecord(MySceneActivity.this, 1);
                        } else {
                            // In the blocked case the server prompt replaces the list, the start
                            // button is disabled, and any online or offline speech is stopped.
                            String prompt = bean.getData().getPrompt();
                            rv_remote.setVisibility(View.GONE);
                            tv_blocked.setVisibility(View.VISIBLE);
                            tv_blocked.setText(prompt);
                            btn_start_remote.setEnabled(false);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
                            if (mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) {
                                mOfflineSpeechUtils.stop();
                            }
                            // isReading is a static field on SpeechUtils, not on this instance.
                            if (mSpeechUtils != null && SpeechUtils.isReading) {
                                mSpeechUtils.stop();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // "再次尝试" calls this method again, so retries can repeat with no limit.
                        DialogUtils.showSpecialDialog(MySceneActivity.this, "再次尝试", "取消", msg, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                queryBlockedSwitchInfo();
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // The loading dialog is dismissed on success, fail and complete, so
                        // whichever callbacks arrive, it does not stay on screen.
                        ProgressDialogUtils.getInstance().dismiss();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request started from startScreen is handled here.
        if (requestCode == 1007) {
            String[] s = PermissionUtils.isCompletePermissions(permissions, grantResults);
            if (s.length > 0) {
                DialogUtils.showSpecialDialog(MySceneActivity.this,
                        "设置", "取消",
                        "您已拒绝申请权限，点击设置，手动打开权限",
                        new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                PermissionUtils.goPermissionSet(MySceneActivity.this);
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
            } else {
                ToastUtils.show(this, "权限申请成功");
            }
        }
    }

    private void noticeGPS() {
        DialogUtils.showSpecialDialog(this,
                "开启", "取消",
                "双录流程需要打开GPS定位服务，系统检测到您尚未打开GPS定位服务！",
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 0 opens the system location settings. The result is not
                        // handled in this method.
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
    }

    /**
     * Leaves full-screen card display and brings the mini layout back. Passing index 1 reloads the
     * card thumbnail when mCurrentCardUrl is set. Any other index, or an empty URL, hides the
     * thumbnail. mCurrentBean must be non-null.
     */
    private void closeFullCertificates(int index) {
        isFullOrMiniShowImage = false;
        scaleCameraView(1);
        btn_next_script_screen.setVisibility(View.GONE);
        btn_next_screen.setVisibility(View.VISIBLE);
        rl_full_certificates.setVisibility(View.GONE);
        String identifyObject = mCurrentBean.getIdentifyObject();
        // The document panel to show is picked from the current talk's identify object. The
        // combined "insured,guardian" value shares the insured panel.
        if (isShowSwitchView) {
            if ("agent".equals(identifyObject)) {
                ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
            } else if ("appnt".equals(identifyObject)) {
                ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
            } else if ("insured".equals(identifyObject)
                    || "insured,guardian".equals(identifyObject)
                    ) {
                ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }
        }
        if (!StrUtils.isEmpty(mCurrentCardUrl) && index == 1) {
            GlideUtils.loadImg(MySceneActivity.this, mCurrentCardUrl, new OnLoadCardListener() {
                @Override
                public void onLoadImageSuccess(File file) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (img_show_card.getVisibility() != View.VISIBLE) {
                        img_show_card.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams params = img_show_card.getLayoutParams();
                    // The thumbnail is sized at 300 x 180 dp.
                    params.height = DpUtils.dip2px(MySceneActivity.this, 180);
                    params.width = DpUtils.dip2px(MySceneActivity.this, 300);
                    img_show_card.setLayoutParams(params);
                    img_show_card.setImage(ImageSource.uri(Uri.fromFile(file)));
                }

                @Override
                public void onLoadImageFail() {
                    ProgressDialogUtils.getInstance().dismiss();
                    img_show_card.setVisibility(View.GONE);
                    ToastUtils.show(MySceneActivity.this, "图片加载失败");
                }

                @Override
                public void onLoadStart() {
                    ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "图片加载中...");
                }
            });
        } else {
            img_show_card.setVisibility(View.GONE);
        }
    }

    /**
     * index selects the agent card face: 1 is the ID portrait side, 2 the ID emblem side, 3 the
     * licence front and 4 the licence back. Any other index leaves the prompt empty. The prompt
     * also stays empty if neither radio button is checked.
     */
    private void showAutoFullAgentCertificates(int index) {
        selectAgentCertificateButton(index);
        String man = "";
        boolean handle = rb_handle.isChecked();
        // Handheld mode clears mCurrentCardUrl. As a result, a later closeFullCertificates(1) does
        // not reload a thumbnail.
        if (handle) {
            if (index == 1) {
                man = "请出示营销人员有效身份证人像面，并面向镜头展示，保持5秒以上";
            } else if (index == 2) {
                man = "请出示营销人员有效身份证国徽面，并面向镜头展示，保持5秒以上";
            } else if (index == 3) {
                man = "请出示营销人员有效执业证正面，并面向镜头展示，保持5秒以上";
            } else if (index == 4) {
                man = "请出示营销人员有效执业证反面，并面向镜头展示，保持5秒以上";
            }
            isFullOrMiniShowImage = false;
            mCurrentCardUrl = "";
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            // Handheld mode and the no-image fallback call RxUtils.dispose, and the projection
            // path with an image does not.
            RxUtils.dispose();
        } else {
            boolean isProjection = rb_projection.isChecked();
            if (isProjection) {
                if (!StrUtils.isEmpty(mCurrentCardUrl)) {
                    isFullOrMiniShowImage = true;
                    ll_parent_bg_cards.setVisibility(View.GONE);
                    rl_full_certificates.setVisibility(View.VISIBLE);
                    // This activity is its own OnLoadCardListener for the full-screen image.
                    GlideUtils.loadImg(this, mCurrentCardUrl, this);
                    scaleFullCameraView();
                    if (index == 1) {
                        man = "这是我的身份证人像面，请您核对，需保持5秒";
                    } else if (index == 2) {
                        man = "这是我的身份证国徽面，请您核对，需保持5秒";
                    } else if (index == 3) {
                        man = "这是我的执业证正面，请您核对，需保持5秒";
                    } else if (index == 4) {
                        man = "这是我的执业证反面，请您核对，需保持5秒";
                    }
                } else {
                    if (index == 1) {
                        man = "请代理人出示身份证人像面，并保持5秒";
                    } else if (index == 2) {
                        man = "请代理人出示身份证国徽面，并保持5秒";
                    } else if (index == 3) {
                        man = "请代理人出示执业证正面，并保持5秒";
                    } else if (index == 4) {
                        man = "请代理人出示执业证反面，并保持5秒";
                    }
                    // Projection was chosen but there is no card image, so the code falls back to
                    // handheld display. mCurrentCardUrl is still empty here, so
                    // closeFullCertificates(1) hides the thumbnail instead of loading it.
                    closeFullCertificates(1);
                    ToastUtils.show(this, "图片为空，请手持展示！");
                    isFullOrMiniShowImage = false;
                    mCurrentCardUrl = "";
                    img_show_card.setVisibility(View.GONE);
                    ll_parent_bg_cards.setVisibility(View.VISIBLE);
                    RxUtils.dispose();
                }
            }
        }
        // OCR state is reset every time a card face is requested.
        isOcrSuccess = true;
        tv_card_tips_scene.setVisibility(View.VISIBLE);
        // The same prompt goes to both the mini and the full-screen tip views, so switching
        // layouts keeps the text in step.
        tv_card_tips_scene.setText(man);
        tv_full_card_tips_scene.setText(man);
    }

    /**
     * 恢复当前识别对象对应证件按钮的默认字体
     */
    private void recoveryButtonStatus() {
        // Without a current talk there is no row to reset.
        if (mCurrentBean == null) {
            return;
        }
        // "insured,guardian" shares the insured row with "insured". Any other identify object
        // leaves the fonts as they are.
        String confirm = mCurrentBean.getIdentifyObject();
        if ("appnt".equals(confirm)) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("insured".equals(confirm) || "insured,guardian".equals(confirm)) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("agent".equals(confirm)) {
            int childCount = ll_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    /**
     * Only buttonId 4 shows the script button. Ids 1 to 3 show the next button. Any other id
     * changes nothing.
     */
    private void selectAgentCertificateButton(int buttonId) {
        if (buttonId == 1) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);
        } else if (buttonId == 2) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("second", "cardBack");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);
        } else if (buttonId == 3) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("third", "cardLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);
        } else if (buttonId == 4) {
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("fourth", "CardBackLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void showAutoFullOtherCertificates(String type) {
        String cardTips = "";
        // This call has to stay before the projection check below, because it sets
        // mCurrentCardUrl, which that check reads. Swapping the order would test the previous
        // card's URL.
        selectOtherCertificateButton(type);
        evaluate(type);
        if (rb_handle.isChecked()) {//手持点击
            if ("1".equals(type)) {
                cardTips = "请出示投保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("2".equals(type)) {
                cardTips = "请出示投保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("3".equals(type)) {
                cardTips = "请出示被保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("4".equals(type)) {
                cardTips = "请出示被保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("26".equals(type)) {
                cardTips = "请出示监护人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("27".equals(type)) {
                cardTips = "请出示监护人有效身份证明反面，并面向镜头展示，保持5秒以上";
            }
            isFullOrMiniShowImage = false;
            mCurrentCardUrl = "";
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            RxUtils.dispose();
        } else {
            if (rb_projection.isChecked()) {//投影点击
                // Projection needs an image. When the URL for this card is null or empty, the
                // method falls back to the handheld layout and shows a toast. The tip text still
                // names the card.
                if (!StrUtils.isEmpty(mCurrentCardUrl)) {
                    isFullOrMiniShowImage = true;
                    rl_full_certificates.setVisibility(View.VISIBLE);
                    ll_parent_bg_cards.setVisibility(View.GONE);
                    // The activity is passed both as the context and as the load listener, since
                    // it implements OnLoadCardListener.
                    GlideUtils.loadImg(this, mCurrentCardUrl, this);
                    scaleFullCameraView();
                    if ("1".equals(type)) {
                        cardTips = "这是投保人的身份证明正面，需保持5秒";
                    } else if ("2".equals(type)) {
                        cardTips = "这是投保人的身份证明反面，需保持5秒";
                    } else if ("3".equals(type)) {
                        cardTips = "这是被保人的身份证明正面，需保持5秒";
                    } else if ("4".equals(type)) {
                        cardTips = "这是被保人的身份证明反面，需保持5秒";
                    } else if ("26".equals(type)) {
                        cardTips = "这是监护人的身份证明正面，需保持5秒";
                    } else if ("27".equals(type)) {
                        cardTips = "这是监护人的身份证明反面，需保持5秒";
                    }
                } else {
                    if ("1".equals(type)) {
                        cardTips = "请投保人出示身份证明正面，需保持5秒";
                    } else if ("2".equals(type)) {
                        cardTips = "请投保人出示身份证明反面，需保持5秒";
                    } else if ("3".equals(type)) {
                        cardTips = "请被保人出示身份证明正面，需保持5秒";
                    } else if ("4".equals(type)) {
                        cardTips = "请被保人出示身份证明反面，需保持5秒";
                    } else if ("26".equals(type)) {
                        cardTips = "请监护人出示身份证明正面，需保持5秒";
                    } else if ("27".equals(type)) {
                        cardTips = "请监护人出示身份证明反面，需保持5秒";
                    }
                    closeFullCertificates(1);
                    ToastUtils.show(this, "图片为空，请手持展示！");
                    isFullOrMiniShowImage = false;
                    mCurrentCardUrl = "";
                    img_show_card.setVisibility(View.GONE);
                    ll_parent_bg_cards.setVisibility(View.VISIBLE);
                    RxUtils.dispose();
                }
            }
        }
        // This runs on every call. If neither radio button is checked, or the type is not one
        // listed above, cardTips stays "" and both tip views are cleared.
        isOcrSuccess = true;
        tv_card_tips_scene.setVisibility(View.VISIBLE);
        tv_card_tips_scene.setText(cardTips);
        tv_full_card_tips_scene.setText(cardTips);
    }

    //按证件类型加粗投保人或被保人证件按钮，按钮 id 即证件类型
    private void selectOtherCertificateButton(String type) {
        // Types "1" and "2" live in the applicant row. "3", "4", "26" and "27" live in the insured
        // row. Any other type leaves all fonts unchanged.
        if ("1".equals(type) || "2".equals(type)) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView view = (TextView) childAt;
                    // Each button's view id equals its card type number, so type "26" bolds the
                    // child whose id is 26. Only the numeric literals checked above reach this
                    // parse, so it cannot throw.
                    if (view.getId() == Integer.parseInt(type)) {
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        view.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        } else if ("3".equals(type) || "4".equals(type) || "26".equals(type) || "27".equals(type)) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView view = (TextView) childAt;
                    if (view.getId() == Integer.parseInt(type)) {
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        view.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    //按证件类型取当前证件图片，并切换下一步按钮；最后一张证件显示话术按钮
    private void evaluate(String type) {
        // Picks the image URL for the card type and decides which button comes next. The last card
        // shows the script button instead of the next button. Without a custodian the last card is
        // type "4". With isShowCustodian set it is type "27", so "4" keeps the next button visible
        // and leads on to "26" and "27".
        if ("1".equals(type)) {
            mCurrentCardUrl = mApplicantCertificatesFrontUrl;
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
        } else if ("2".equals(type)) {
            mCurrentCardUrl = mApplicantCertificatesBackUrl;
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("second", "cardBack");
        } else if (isShowCustodian) {
            if ("3".equals(type)) {
                mCurrentCardUrl = mInsuredCertificatesFrontUrl;
                btn_next_script_screen.setVisibility(View.GONE);
                btn_next_screen.setVisibility(View.VISIBLE);
                mCertificatesFlags.put("third", "cardFront");
            } else if ("4".equals(type)) {
                mCurrentCardUrl = mInsuredCertificatesBackUrl;
                btn_next_script_screen.setVisibility(View.GONE);
                btn_next_screen.setVisibility(View.VISIBLE);
                mCertificatesFlags.put("fourth", "cardBack");
            } else if ("26".equals(type)) {
                mCurrentCardUrl = mCustodianCertificatesFrontUrl;
                btn_next_script_screen.setVisibility(View.GONE);
                btn_next_screen.setVisibility(View.VISIBLE);
                mCertificatesFlags.put("fifth", "cardFront");
            } else if ("27".equals(type)) {
                mCurrentCardUrl = mCustodianCertificatesBackUrl;
                btn_next_script_screen.setVisibility(View.VISIBLE);
                btn_next_screen.setVisibility(View.GONE);
                mCertificatesFlags.put("sixth", "cardBack");
            }
        } else if ("3".equals(type)) {
            mCurrentCardUrl = mInsuredCertificatesFrontUrl;
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("third", "cardFront");
        } else if ("4".equals(type)) {
            mCurrentCardUrl = mInsuredCertificatesBackUrl;
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("fourth", "cardBack");
        }
    }

    private void showBackDialog() {
        // Confirming finishes the activity, which ends the current recording. Cancelling only
        // closes the dialog.
        DialogUtils.showCommonDialog(this, "亲爱的用户，如果返回此次录制将会结束，需要重新开始录制，是否确认返回？", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                finish();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * All screen changes for copying happen in the switch query callback, so nothing moves until
     * the query succeeds.
     */
    private void showCopyText() {
        queryCopySwitch();
    }

    private void showOldCopyText() {
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }
        // INVISIBLE, not GONE, so the list keeps its layout space while hidden.
        rv_remote.setVisibility(View.INVISIBLE);
        tv_card_tips_scene.setText("请向镜头展示抄写的风险提示语，需保持5秒");
        // mQueryDocumentsResponseBean and its data must already be loaded. Neither is null-checked
        // here.
        String readFlag = mQueryDocumentsResponseBean.getData().getReadFlag();
        // Only "N" stops the countdown and updates the copy status. Any other value leaves the
        // countdown running.
        if (!StrUtils.isEmpty(readFlag) && "N".equals(readFlag)) {
            //readFlag 为 N 时停止倒计时并更新抄写状态
            if (countdown != null && !countdown.isDisposed()) {
                countdown.dispose();
            }
            updateCopyStatus();
        }
    }

    /**
     * 查询抄写开关
     */
    private void queryCopySwitch() {
        // Queries the copy switch for this order using the fixed switch code "8". A loading dialog
        // covers the request.
        RetrofitUtils.querySwitchInfo(mOrderSn, "8", new OnResultListener<QuerySwitchInfoResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "加载抄写中...");
            }

            @Override
            public void onSuccess(QuerySwitchInfoResponseBean mT) {
                ProgressDialogUtils.getInstance().dismiss();

                // The copy flag is set and the sign flag cleared before the layout changes, so
                // state and screen agree once either copy view is shown.
                isClickCopyText = true;
                isClickSignButton = false;
                ll_documents_scene.setVisibility(View.GONE);
                if (ll_notice_documents.getVisibility() == View.VISIBLE) {
                    ll_notice_documents.setVisibility(View.GONE);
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
                if (ll_sign_tips.getVisibility() == View.VISIBLE) {
                    ll_sign_tips.setVisibility(View.GONE);
                }
                if (btn_next_remote.getVisibility() != View.VISIBLE) {
                    btn_next_remote.setVisibility(View.VISIBLE);
                }
                if (tv_card_tips_scene.getVisibility() != View.VISIBLE) {
                    tv_card_tips_scene.setVisibility(View.VISIBLE);
                }
                if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
                    rl_bottom_remote.setVisibility(View.VISIBLE);
                }

                // An empty or null enable, or "1", selects the new copy view. Any other non-empty
                // value selects the old one. That means a missing value defaults to the new view.
                String enable = mT.getData().getEnable();
                if (!StrUtils.isEmpty(enable) && !"1".equals(enable)) {
                    showOldCopyText();
                } else {
                    showNewCopyText();
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure only the dialog is closed and a toast is shown, so the screen and
                // flags stay as they were.
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "查询抄写开关失败：" + msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 展示抄写语句
     */
    private void showNewCopyText() {

        // With no copy text there is nothing to show. Confirm asks for the documents again with
        // mode 2; cancel leaves the screen as it was.
        if (StrUtils.isEmpty(text)) {
            DialogUtils.showCommonDialog(this, "抄写语句为空，请点击【确认】重新请求", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    firstQueryDocuments(2);
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
            return;
        }
        scaleCameraView(0);
        // The counter always starts at 1 of the text length; a 12-character text shows "(1/12)".
        title_copy_scene.setText("请抄录风险提示语录(1/" + text.length() + ")");
        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }
        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }
        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }
        if (web_view_scene.getVisibility() == View.VISIBLE) {
            web_view_scene.setVisibility(View.GONE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        if (fl_sign_parent.getVisibility() == View.VISIBLE) {
            fl_sign_parent.setVisibility(View.GONE);
        }
        rv_remote.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.GONE);
        if (tv_time_documents_remote.getVisibility() == View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.GONE);
        }
        if (ll_flow_copy_parent.getVisibility() != View.VISIBLE) {
            ll_flow_copy_parent.setVisibility(View.VISIBLE);
        }

        // isCopy picks the template-image mode, which loads a picture of the text. Otherwise the
        // board mode is used, where the text is written one character at a time.
        if (isCopy) {
            //抄写模板
            ll_flow_parent.setVisibility(View.GONE);
            fl_copy_parent.setVisibility(View.GONE);
            img_copy.setVisibility(View.VISIBLE);
            if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE) {
                btn_show_sign_documents_remote.setVisibility(View.GONE);
            }
            btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
            showCopyImage();
        } else {
            //画板模板
            btn_resign_sign.setVisibility(View.VISIBLE);
            btn_submit_sign.setVisibility(View.VISIBLE);
            btn_submit_sign.setText("下一个");
            btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_can_next);
            btn_show_sign_documents_remote.setVisibility(View.GONE);
            btn_next_documents_remote.setVisibility(View.GONE);
            btn_next_scene_documents.setVisibility(View.VISIBLE);
            btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_sign_submit);
            btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
            if (img_copy.getVisibility() == View.VISIBLE) {
                img_copy.setVisibility(View.GONE);
            }
            ll_flow_parent.setVisibility(View.VISIBLE);
            fl_copy_parent.setVisibility(View.VISIBLE);
            // copy_index must be below textViews.size(), or get() throws.
            if (textViews != null && !textViews.isEmpty()) {
                textViews.get(copy_index).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
            }
            // copy_index must be below text.length(). For text "ABC" and copy_index 1, the board
            // gets "B".
            String sub = text.substring(copy_index, copy_index + 1);
            board_view_copy.setText(sub);
            // The character is always stored on the board, but it is drawn only once the board
            // reports a usable width and height.
            if (board_view_copy.isCanDrawableForWidthAndHeight()) {
                board_view_copy.drawText();
            }
        }
    }

    /**
     * 展示抄写图片
     */
    private void showCopyImage() {
        // The request body is the JSON {"orderSn": <order number>}.
        JSONObject object = new JSONObject();
        object.put("orderSn", mOrderSn);
        RetrofitUtils.queryRiskPromptScan(JSON.toJSONString(object), new OnResultListener<QueryRiskPromptScanResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(QueryRiskPromptScanResponseBean bean) {
                if (bean != null
                        && bean.getData() != null
                        && bean.getData().getRiskpromptList() != null
                        && !bean.getData().getRiskpromptList().isEmpty()) {
                    // Only the first entry of the risk prompt list is used.
                    String picPath = bean.getData().getRiskpromptList().get(0).getPicPath();
                    if (!StrUtils.isEmpty(picPath)) {
                        // A new timestamp makes each URL unique, so an image cached earlier under
                        // the same path is not reused.
                        picPath = picPath + "?timestamp=" + System.currentTimeMillis();
                        GlideUtils.loadImg(MySceneActivity.this, img_copy, picPath);
                    } else {
                        ToastUtils.show(MySceneActivity.this, "获取抄写图片失败");
                    }
                } else {
                    ToastUtils.show(MySceneActivity.this, "获取抄写图片失败");
                }
            }

            @Override
            public void onFail(String message) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 更新订单状态码
     *
     * @param resultCode 录屏标志
     * @param data       录屏数据
     */
    private void updateOrderSn(String flag, int resultCode, Intent data) {
        // Flag "B" starts the recording and "F" finishes it. Any other flag only closes the
        // loading dialog. resultCode and data are used only for "B", where they go to ScreenUtil.
        UpdateOrderStateModel.updateOrderRecordState(mContNo, mOrderSn, flag, new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean bean) {
                ProgressDialogUtils.getInstance().dismiss();
                // The order matters here. The start time and a cleared picture list come first.
                // Speech is stopped and the interval is cancelled before recording begins. The
                // save folder is created before audio recording starts, so the recorder has a
                // folder to write into.
                if ("B".equals(flag)) {
                    mBeginTime = System.currentTimeMillis();
                    if (mPictureNodes == null) {
                        mPictureNodes = new ArrayList<>();
                    } else {
                        mPictureNodes.clear();
                    }
                    isStartRecord = true;
                    // In artificial mode the speech engines are released, because they will not be
                    // used again. Otherwise they are only stopped, so they can be reused later.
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
                    //创建录制文件夹
                    FileUtils.createCurrentSaveDirPath(MySceneActivity.this, mContNo);
                    //开始音频录制
                    ScreenUtil.setUpData(resultCode, data);
                    startAudioRecording();
                    //保存开始录制的视频信息
                    saveStartVideoInfo(null);
                    //解除相关控件的限制
                    readyUIForFirstScript();
                    // Mode 0 is the first load after recording starts. The empty-text retry uses
                    // mode 2.
                    firstQueryDocuments(0);
                } else if ("F".equals(flag)) {
                    //合成音视频
                    mixVideoAndAudio();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String tips = "更新订单录制状态失败：" + message;
                DialogUtils.showSpecialDialog(MySceneActivity.this, "再次尝试", "取消", tips, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // Retry calls again with the same flag and recording data. Each failure
                        // shows this dialog again, and cancel leaves the order state unchanged.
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

    /**
     * 取消订阅
     */
    private void dispose() {
        // The field is set to null after disposing, so repeated calls do nothing.
        if (interval != null && !interval.isDisposed()) {
            interval.dispose();
            interval = null;
        }
    }

    /**
     * 显示结束录制
     */
    private void showCompleteDialog() {
        // Ending is blocked while either speech engine is playing, unless in artificial mode.
        if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
            ToastUtils.show(this, "正在播放，暂不能结束录制");
            return;
        }
        DialogUtils.showSpecialDialog(this, "结束录制", "取消", "您是否要结束录制？", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // The flag is set before tracking and teardown start.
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

    /**
     * 结束录制神策跟踪
     */
    private void dRecordCompleteTrack() {
        String organization = "现场";
        String project_name = riskName;
        String contno = confNo;
        // Empty values are sent as "无" instead of blank.
        if (StrUtils.isEmpty(contno)) {
            contno = "无";
        }
        String order_id = mOrderSn;
        if (StrUtils.isEmpty(order_id)) {
            order_id = "无";
        }
        // The chronometer text must parse as a whole number of seconds, or parseInt throws
        // NumberFormatException.
        int duration = Integer.parseInt(TimeUtils.getChronometerSeconds(timer_remote));
        String ins_name = insuranceCompany;
        if (StrUtils.isEmpty(ins_name)) {
            ins_name = "无";
        }
        // pre_check is true only when simpleFlag is exactly "1"; null gives false.
        boolean pre_check = "1".equals(simpleFlag);
        SensorsDataUtils.dRecordCompleteTrack(organization, project_name, contno, order_id, duration, ins_name, is_bulu, pre_check);
    }

    /**
     * 结束录屏/合成音视频
     * 1.停止腾讯云腾讯云视频采集录制
     * 2.停止屏幕(音频)录制
     * 3.停止语音合成
     * 4.停止计时器
     * 5.保存多条资料节点信息
     * 6.保存录制状态码,合成音视频
     */
    private void finishScreenRecord() {
        // The current step is recorded as qualified before teardown, so mCurrentBean must not be
        // null here.
        CheckResultBean analysisBean = new CheckResultBean();
        analysisBean.setTitle(mCurrentBean.getStep());
        analysisBean.setQualified(true);
        mResults.add(analysisBean);
        mTRTCCloud.stopLocalRecording();
        mTRTCCloud.stopAudioRecording();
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
        // countdown is disposed but the field is not cleared.
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }
        stopChronometer();
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
        }
        // Picture nodes are stored under the order number as the key, and only when the list has
        // entries.
        if (mPictureNodes != null && !mPictureNodes.isEmpty()) {
            SPUtils.putObject(RecordApplication.getContext(), mOrderSn, mPictureNodes);
        }
        // The "F" path ignores resultCode and data, so -1 and null are passed.
        updateOrderSn("F", -1, null);
    }

    /**
     * 合成音视频
     */
    private void mixVideoAndAudio() {
        ProgressDialogUtils.getInstance().showVideoLoading(this, "音视频合成中...");
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String gCode = mContNo;
                    String videoPath = FileUtils.getCurrentVideoPath(MySceneActivity.this, gCode);
                    File videoFile = new File(videoPath);
                    // Both inputs must exist and be non-empty before muxing. If either check
                    // fails, the user is asked to record again and no output file is created.
                    if (!videoFile.exists() || videoFile.length() <= 0) {
                        showFileException("视频文件异常，请退出当前页面，重新录制");
                        return;
                    }
                    String audioPath = FileUtils.getCurrentAudioPath(MySceneActivity.this, gCode);
                    File audioFile = new File(audioPath);
                    if (!audioFile.exists() || audioFile.length() <= 0) {
                        showFileException("音频文件异常，请退出当前页面，重新录制");
                        return;
                    }
                    String currentSavePath = FileUtils.getCurrentSavePath(MySceneActivity.this, gCode);
                    File saveFile = new File(currentSavePath);
                    // Any earlier output is removed so the mux writes a fresh file. An IOException
                    // from createNewFile is handled like a mux failure.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    saveFile.createNewFile();
                    VideoUtils.muxAudioToVideo(videoPath, audioPath, currentSavePath, new OnExecuteResultListener() {
                        @Override
                        public void onExecuteSuccess(long executionId) {
                            // The output is checked again even on success, because an empty file
                            // would otherwise be saved.
                            if (!checkSaveFile(currentSavePath)) {
                                showFileException("音视频文件异常，请退出当前页面，重新录制");
                                return;
                            }
                            ProgressDialogUtils.getInstance().dismiss();
                            ProgressDialogUtils.getInstance().showVideoLoading(MySceneActivity.this, "正在保存视频信息...");
                            saveVideoInfo(saveFile);
                        }

                        @Override
                        public void onExecuteFail(long executionId, int returnCode) {
                            ProgressDialogUtils.getInstance().dismiss();
                            showMixExceptionDialog();
                        }
                    });
                } catch (IOException e) {
                    ProgressDialogUtils.getInstance().dismiss();
                    showMixExceptionDialog();
                }
            }
        });
    }

    /**
     * True only for a file that exists with a length above zero.
     */
    private boolean checkSaveFile(String currentSavePath) {
        File saveFile = new File(currentSavePath);
        return saveFile.exists() && saveFile.length() > 0;
    }

    /**把视频信息保存到本地数据库*/
    private void saveStartVideoInfo(File saveFile){
        SaveVideoInfoRequestBean saveVideoInfoRequestBean=new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(1);
        // With no video file, the mPictureNodes list held by this activity is itself cleared. The
        // nodes collected so far are then also gone for any later save that reads this field.
        if (saveFile==null){
            //没有视频文件时清空图片节点
            if (mPictureNodes!=null){
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        saveVideoInfoRequestBean.setPictureUrl("");
        SaveVideoInfoRequestBean.VideoBean video=new SaveVideoInfoRequestBean.VideoBean();
        if (saveFile==null){
            video.setTimeLength("0");
        }else{
            // The duration comes from the on-screen chronometer, not from the file. "0" and size
            // "0.00" mark a save made without a file.
            String time= TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG,"chronometerSeconds------>"+ time);
            video.setTimeLength(time);
            // Only this start-time save stores the duration in preferences under
            // "<orderSn>_timeLength". saveVideoInfo does not write it.
            SPUtils.putString(RecordApplication.getContext(),mOrderSn+"_timeLength",time);
        }

        video.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        video.setVideoName(mContNo);
        video.setStorageType("D");
        video.setCameraVersion("F");
        if (saveFile==null){
            video.setVideosize("0.00");
        }else{
            // The size is the file length in bytes, formatted by InfoUtils.getUnit.
            video.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        video.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(video);

        // Query errors are ignored here, so a failed lookup saves nothing and shows nothing to the
        // user.
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean bean) {
               if (bean.isNull()){//插入本地
                   DBUtils.insert_video_info(saveVideoInfoRequestBean);
               }else{//更新
                   DBUtils.update_video_info(saveVideoInfoRequestBean);
               }
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Builds the same record as saveStartVideoInfo. After the local save, it also uploads the info
     * when a file exists.
     */
    private void saveVideoInfo(File saveFile){
        SaveVideoInfoRequestBean saveVideoInfoRequestBean=new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(1);
        saveVideoInfoRequestBean.setPictureUrl("");
        if (saveFile==null){
            //没有视频文件时清空图片节点
            if (mPictureNodes!=null){
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        SaveVideoInfoRequestBean.VideoBean video=new SaveVideoInfoRequestBean.VideoBean();
        if (saveFile==null){
            video.setTimeLength("0");
        }else{
            String time= TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG,"chronometerSeconds------>"+ time);
            video.setTimeLength(time);
        }

        video.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        video.setVideoName(mContNo);
        video.setStorageType("D");
        video.setCameraVersion("F");
        if (saveFile==null){
            video.setVideosize("0.00");
        }else{
            video.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        video.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(video);
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean bean) {
                // An empty query result arrives as a bean whose isNull() is true. The first save
                // for an order therefore inserts, and later saves for the same order update.
                if (bean.isNull()){//插入本地
                    LogUtils.d(TAG,"未查询到数据");
                  DBUtils.insert_video_info(saveVideoInfoRequestBean);
                }else{//更新
                    LogUtils.d(TAG,"有数据，更新");
                    DBUtils.update_video_info(saveVideoInfoRequestBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG,"数据库存储信息异常----->"+e.getMessage());
                if (saveFile!=null){
                    // Upload runs from both onError and onComplete, so a failed local save still
                    // reports the video info to the server. With a null file nothing is uploaded,
                    // and this method never leaves the screen.
                    postVideoInfo(saveVideoInfoRequestBean,saveFile);
                }
            }

            @Override
            public void onComplete() {
                if (saveFile!=null){
                    postVideoInfo(saveVideoInfoRequestBean,saveFile);
                }
            }
        });
    }

    private void goToIntelligent(){
        Intent intent=new Intent(MySceneActivity.this, IntelligentDetectionActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("results",mResults);
        intent.putExtras(bundle);
        intent.putExtra("contNo",mContNo);
        intent.putExtra("orderSn",mOrderSn);
        intent.putExtra("confNo",confNo);
        intent.putExtra("riskName",riskName);
         intent.putExtra("flag",1);
        intent.putExtra("insuranceCompany",insuranceCompany);
        intent.putExtra("isShareInsured",isShareInsured);
        intent.putExtra("is_bulu",is_bulu);
               intent.putExtra("isSupportOfflineTTS",isSupportOfflineTTS);
        intent.putExtra("simpleFlag",simpleFlag);
        intent.putExtra("time", TimeUtils.getChronometerSeconds(timer_remote));
        startActivity(intent);
        // finish() removes this screen, so back does not return to it. The duration passed on is
        // read from the chronometer at this moment.
        finish();
    }

    private void postVideoInfo(SaveVideoInfoRequestBean saveVideoInfoRequestBean1,File saveFile){
        PostVideoInfoRequestBean postVideoInfoRequestBean=new PostVideoInfoRequestBean();
        postVideoInfoRequestBean.setOrderSn(mOrderSn);
        postVideoInfoRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(),"currentAccount"));
        postVideoInfoRequestBean.setAppVersion(InfoUtils.getVersionName(this));
        postVideoInfoRequestBean.setSaasId(Constant.SAASID);
        postVideoInfoRequestBean.setDeviceInfo( InfoUtils.getOSInfo());
        // The whole saved record is sent as JSON in the crash-log field.
        postVideoInfoRequestBean.setCrashLog(JSON.toJSONString(saveVideoInfoRequestBean1));
        RetrofitUtils.postVideoInfo(JSON.toJSONString(postVideoInfoRequestBean), new OnResultListener<PostVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {}

            @Override
            public void onSuccess(PostVideoInfoResponseBean responseBean) {
                // The only caller passes a non-null file, so success closes the progress dialog
                // and moves to intelligent detection. With a null file the dialog would stay open.
                if (saveFile!=null){
                    ProgressDialogUtils.getInstance().dismiss();
                    goToIntelligent();
                }
            }
            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "提交视频信息失败，点击确定，再次提交；点击取消，继续完成未完成操作", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this,"提交数据中...");
                        // Confirm retries with the same bean and file, once per tap and with no
                        // limit. Cancel goes on to intelligent detection without a successful
                        // upload.
                        postVideoInfo(saveVideoInfoRequestBean1,saveFile);
                    }
                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                        goToIntelligent();
                    }
                });
            }
                       @Override
            public void onComplete() {}
        });
    }

     /**展示文件异常弹窗*/
    private void showFileException(String msg){
        // This activity is passed as the listener for both dialog buttons.
        RxUtils.switchMainThreadForDialog(this, "确定", "重新录制", msg, this);
    }

    /**显示合成音视频失败、是否重新合成的弹窗*/
    private void showMixExceptionDialog(){
       // Re-synthesis calls mixVideoAndAudio again, which can bring this dialog back if it fails.
       // Choosing the other option only closes the dialog.
       RxUtils.switchThread(new OnSwitchListener() {
           @Override
           public void onSwitch() {
               DialogUtils.showSpecialDialog(MySceneActivity.this, "重新合成","放弃", "合成音视频失败,是否重新合成？", new OnDialogListener() {
                   @Override
                   public void onDialogConfirm() {
                       DialogUtils.dismiss();
                       mixVideoAndAudio();
                   }
                   @Override
                   public void onDialogCancel() {
                       DialogUtils.dismiss();
                   }
               });
           }
       });
    }

    /**点击场景见证下面的签名按钮*/
    private void querySignSwitch(){
        // The read-flag and slid-to-bottom checks apply only to the document at mReadPosition.
        // They are skipped entirely when there are no documents.
        if (documents!=null&&!documents.isEmpty()){
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
            if ("N".equals(panelsXBean.getReadFlag())){
                ToastUtils.show(this,"请滑动投保单证至【已阅读】状态再点击签名！");
                return;
            }
            if (!panelsXBean.isSlideBottom()){
                ToastUtils.show(this,"请滑动投保单证至底部再点击签名！");
                return;
            }
        }
        //查询签名开关，决定显示新版还是旧版签名界面
        RetrofitUtils.querySwitchInfo(mOrderSn, "8", new OnResultListener<QuerySwitchInfoResponseBean>() {
            // The loading dialog opened here is closed on both success and failure.
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this,"加载签名中...");
            }
            @Override
            public void onSuccess(QuerySwitchInfoResponseBean querySwitchInfoResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                // getData() is used without a null check, so a response must always carry data.
                String enable = querySwitchInfoResponseBean.getData().getEnable();
                // An empty or "1" switch value selects the new signing layout; any other value
                // falls back to the old one.
                if (StrUtils.isEmpty(enable)||"1".equals(enable)){
                    isShowNewSignLayout=true;
                    showSignRemote();
                }else{
                    isShowNewSignLayout=false;
                    showOldSignRemote();
                }
            }
            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this,msg);
            }

            @Override
            public void onComplete() {}
        });
    }

   /**显示签字界面*/
    private void showSignRemote(){
        // Marks the signing panel as the active one and the copy-text panel as inactive.
        isClickSignButton=true;
        isClickCopyText=false;
                if (btn_show_sign_documents_remote.getVisibility()==View.VISIBLE){
                    btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
                }
        if (ll_notice_sign_tips_remote.getVisibility()==View.VISIBLE){
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        }
        if (tv_sign_tips_scene.getVisibility()==View.GONE){
            tv_sign_tips_scene.setVisibility(View.GONE);
        }
        if (ll_documents_tips.getVisibility()==View.VISIBLE){
            ll_documents_tips.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility()== View.VISIBLE){
            ll_notice_documents.setVisibility(View.GONE);
        }
        if (tv_time_documents_remote.getVisibility()==View.VISIBLE){
            tv_time_documents_remote.setVisibility(View.GONE);
        }
        if (name_scene.getVisibility()!=View.VISIBLE){
            name_scene.setVisibility(View.VISIBLE);
        }
        if (ll_cash_parent.getVisibility()==View.VISIBLE){
            ll_cash_parent.setVisibility(View.GONE);
        }
        if (ll_flow_copy_parent.getVisibility()==View.VISIBLE){
            ll_flow_copy_parent.setVisibility(View.GONE);
        }
        if (web_view_scene.getVisibility()==View.VISIBLE){
            web_view_scene.setVisibility(View.GONE);
        }

        // Only for supplier code "1037" does the location/time block drop its END_OF and
        // vertical-centre rules before being centred. Removing them first keeps them from
        // competing with CENTER_IN_PARENT.
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())){
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) this.ll_location_and_time.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            //居中显示
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.ll_location_and_time.setLayoutParams(layoutParams);
        }

        btn_next_scene_documents.setVisibility(View.VISIBLE);
        // Requires documents to hold an entry at mReadPosition and mQueryDocumentsResponseBean to
        // be loaded.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
        String signRole = panelsXBean.getSignRole();
        LogUtils.d(TAG, "signRole" + signRole);
        name_scene.setText(panelsXBean.getSignRoleBelongDesc());
        fl_sign_parent.setVisibility(View.VISIBLE);
        //如果已经签名了，则提交按钮无效
        if ("Y".equals(panelsXBean.getSignFlag())){
            btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_can_next);
            btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_sign_submit);
            btn_submit_sign.setText("已提交签名");
            board_view_sign.setEnabled(false);
            img_sign.setVisibility(View.VISIBLE);
            board_view_sign.setVisibility(View.GONE);
            //请求接口，拿到签名图片地址并显示
            initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                @Override
                public void onRequestSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                    boolean isFind=false;
                    InitSignDataResponseBean.DataBean data = initSignDataResponseBean.getData();
                    if (data!=null){
                        // This local list shadows the documents field; the field is not changed
                        // here.
                        List<InitSignDataResponseBean.DataBean.DocumentsBean> documents = data.getDocuments();
                        if (documents!=null&&!documents.isEmpty()){
                            for (InitSignDataResponseBean.DataBean.DocumentsBean documentsBean : documents) {
                                // The signature is found by matching the panel's signRole to
                                // innerDocType. The first match whose first document has a
                                // non-empty URL is loaded, and a toast reports when none
                                // qualifies.
                                if (signRole.equals(documentsBean.getInnerDocType())){
                                    List<InitSignDataResponseBean.DataBean.DocumentsBean.DocumentsXBean> documents1 = documentsBean.getDocuments();
                                    if (documents1!=null&&!documents1.isEmpty()&&documents1.get(0)!=null&&!StrUtils.isEmpty(documents1.get(0).getDocUrl())){
                                        isFind=true;
                                        GlideUtils.loadImg(MySceneActivity.this,img_sign,documents1.get(0).getDocUrl());
                                       break;
                                    }
                                }
                            }
                        }
                    }
                    if (!isFind){
                        ToastUtils.show(MySceneActivity.this,"未查找到签名文件");
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    showRequestDialog(msg);
                }
            });
        }else{
            btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_sign_submit);
            btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_can_next);
            btn_submit_sign.setText("提交签名");
            board_view_sign.setEnabled(true);

            img_sign.setVisibility(View.GONE);
            board_view_sign.setVisibility(View.VISIBLE);
        }
            btn_resign_sign.setVisibility(View.VISIBLE);
        btn_submit_sign.setVisibility(View.VISIBLE);
        ll_documents_scene.setVisibility(View.GONE);
        img_remote.setVisibility(View.GONE);
        if (web_view_scene.getVisibility()==View.VISIBLE){
            web_view_scene.setVisibility(View.GONE);
        }
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.GONE);
        //提示语
        String signRoleBelongDesc = panelsXBean.getSignRoleBelongDesc();
        tv_sign_tips_scene.setText(signRoleBelongDesc);
    }

    private void showOldSignRemote() {
        isClickSignButton = true;
        if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE)
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);

        if (ll_notice_sign_tips_remote.getVisibility() == View.VISIBLE)
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        if (tv_sign_tips_scene.getVisibility() == View.GONE)
            tv_sign_tips_scene.setVisibility(View.VISIBLE);
        if (ll_documents_tips.getVisibility() == View.VISIBLE)
            ll_documents_tips.setVisibility(View.GONE);
        if (ll_notice_documents.getVisibility() == View.VISIBLE)
            ll_notice_documents.setVisibility(View.GONE);

        if (tv_time_documents_remote.getVisibility() == View.VISIBLE)
            tv_time_documents_remote.setVisibility(View.GONE);
        // Indexes the list without a null check, so documents must already be filled before the
        // sign view opens; the null/empty guard further down only gates the polling.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean = documents.get(mReadPosition);
        ll_documents_scene.setVisibility(View.GONE);
        img_remote.setVisibility(View.GONE);
        if (web_view_scene.getVisibility() == View.VISIBLE)
            web_view_scene.setVisibility(View.GONE);
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.GONE);
        // Undoes the CENTER_VERTICAL and END_OF rules that the document readers add for this
        // supplier code, so the location/time block is centred while signing.
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_location_and_time.setLayoutParams(layoutParams);
        }
        String signRoleBelongDesc = bean.getSignRoleBelongDesc();

        tv_sign_tips_scene.setText(signRoleBelongDesc);

        ViewGroup.LayoutParams txLocalLayoutParams = tx_local.getLayoutParams();
        // scaleView(-1, -1) sets MATCH_PARENT, which is -1, so the camera is re-added only once.
        // Index 0 places it first in root_view, drawn behind every sibling.
        if (txLocalLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            root_view.removeView(tx_local);
            ViewUtils.scaleView(tx_local, -1, -1);
            root_view.addView(tx_local, 0);
        }

        if (documents != null && !documents.isEmpty()) {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean2 = documents.get(mReadPosition);
            String signFlag = bean2.getSignFlag();
            String fileId = bean2.getFileId();
            // Polling starts only while the current file is still unsigned ("N"); a null, empty or
            // "Y" flag leaves the view open without a poll.
            if (!StrUtils.isEmpty(signFlag) && "N".equals(signFlag)) {
                if (isClickSignButton) {
                    // Poll every 5 seconds until the current file is reported as signed
                    countdown = RxUtils.countdown(300, 5, TimeUnit.SECONDS, new OnCountdownListener() {
                        @Override
                        public void onNext(Long aLong) {
                            LogUtils.d(TAG, "along----->" + aLong);
                            // The group list is re-read on every tick, so the poll sees a new flag
                            // only if mQueryDocumentsResponseBean itself is updated.
                            // mGroupPosition must point at the group holding fileId.
                            List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = mQueryDocumentsResponseBean.getData().getPanels().get(mGroupPosition).getPanels();
                            for (int i = 0; i < panels.size(); i++) {
                                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(i);
                                String fileId1 = panelsXBean.getFileId();
                                String signFlag1 = panelsXBean.getSignFlag();
                                // Matches the file captured when polling began by fileId, not by
                                // position, so it still works if mReadPosition moves meanwhile.
                                if (!StrUtils.isEmpty(fileId1) && fileId1.equals(fileId) && !StrUtils.isEmpty(signFlag1) && "Y".equals(signFlag1)) {
                                    btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                                    // Disposing through the shared field ends the poll once the
                                    // file reads "Y"; the field is also what any other code would
                                    // use to stop it.
                                    if (countdown != null && !countdown.isDisposed()) {
                                        countdown.dispose();
                                    }
                                } else {
                                    queryDocuments(3);
                                }

                            }

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }


            }
        }


    }

    /**
     * Returns to the document list while keeping the central image shown and the PDF and name
     * views hidden.
     */
    private void hideSignRemote() {
        ll_documents_scene.setVisibility(View.VISIBLE);
        img_remote.setVisibility(View.GONE);
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出按钮事件处理
            DialogUtils.showSpecialDialog(this, "确认", "取消", "当前双录未完成，退出双录中断视频录制", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    finish();
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves to the next document. Type "151" walks the cash-value tables; any other type walks
     * documents. previewDocType 1 requires the current file to have been scrolled to the bottom.
     */
    private void readNextInsuranceDocuments(int previewDocType) {
        if (!"151".equals(mCurrentBean.getReadDocType())) {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean = documents.get(mReadPosition);
            //判断翻页前是否已经滑动至底部
            if (previewDocType == 1 && !bean.isSlideBottom()) {
                ToastUtils.show(this, "请滑动至文件底部，再点击【下一份】按钮");
                return;
            }

            //若未完成签名，禁止再阅读下一份
            String signFlag = bean.getSignFlag();
            // Outside preview mode an unsigned ("N") file blocks moving on; a null flag does not.
            if (!isPreviewDocuments && "N".equals(signFlag)) {
                ToastUtils.show(this, "请完成签名再点击【下一份】按钮");
                return;
            }

            if (documents != null && documents.size() <= 1) {
                ToastUtils.show(this, "当前目录下只有一个文件");
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                return;
            }
            // Worked example: with 4 documents and mReadPosition going from 1 to 2, the tip reads
            // file 3 with 1 left. At index 3 the Next button is hidden instead.
            this.mReadPosition++;
            LogUtils.d(TAG, "mReadPosition----->" + mReadPosition);
            if (mReadPosition == this.documents.size() - 1) {
                //文件都已读完毕
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ToastUtils.show(this, "当前目录下已全部阅读");
                ll_documents_tips.setVisibility(View.GONE);
            } else {
                String beRead = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (this.documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(beRead);
            }
            if (ll_notice_documents.getVisibility() != View.VISIBLE)
                ll_notice_documents.setVisibility(View.VISIBLE);
            if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
                //正常速度仔细阅读，并滑动至文件底部
                String message = "请 投保人 以 正常速度 仔细阅读，并滑动至文件底部";
                SpannableString spannableString = new SpannableString(message);
                // Offsets count the spaces. [2,5) bolds the three characters after "请 ", and
                // [8,12) bolds the four after "以 ". Changing the message text requires moving
                // these offsets.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_notice_documents.setText(spannableString);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // Places the location/time block to the end of the notice; showOldSignRemote
                // removes these rules again for the same supplier code.
                layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
                layoutParams.setMarginStart(DpUtils.dip2px(this, 10));
                ll_location_and_time.setLayoutParams(layoutParams);
            } else {
                tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
            }
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean nextBean = documents.get(mReadPosition);
            // Finds the group and child of the new document in the full response, matching on
            // fileId, templateCode and fileName. break leaves only the inner loop, so a match in a
            // later group overrides an earlier one. The sign poll reads mGroupPosition, so it must
            // be set here before signing.
            for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
                for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                    if (panelsXBean.getFileId().equals(nextBean.getFileId()) && panelsXBean.getTemplateCode().equals(nextBean.getTemplateCode()) && panelsXBean.getFileName().equals(nextBean.getFileName())) {
                        mGroupPosition = i;
                        mChildPosition = j;
                        LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                        LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                        break;
                    }
                }
            }

            // Shrinks the camera back only when an earlier sign view left it at MATCH_PARENT.
            if (tx_local.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                scaleCameraView(0);
            }

            //设置当前文件的阅读时间
            tv_time_documents_remote.setText("未阅读");
            readCurrentInsuranceDocument();
        } else {
            //检查当前文件是否已滑动至底部
            List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
            // The check runs on the current table, before the index moves.
            if (!data.get(mReadPosition).isSlideBottom()) {
                ToastUtils.show(this, "请先滑动到底部，在点击【下一份】按钮");
                return;
            }
            // The index is advanced before the bounds check, so on the last table it ends one past
            // the end and the method returns without redrawing.
            this.mReadPosition++;
            if (mReadPosition > data.size() - 1)
                return;
            doViewsOperation(mGetDealCashValueResponseBean);

            if (mReadPosition == data.size() - 1) {
                //文件都已读完毕
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ToastUtils.show(this, "当前目录下已全部阅读");
                ll_documents_tips.setVisibility(View.GONE);

            } else {

                String beRead = "正在阅读第" + (mReadPosition + 1) + "份价值表，剩余" + (data.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(beRead);
            }
        }


    }

    /**
     * Opens group position of the response for reading, starting at file temp. Resets
     * mReadPosition to 0 and rebuilds documents.
     */
    private void readDetailInsuranceDocuments(QueryDocumentsResponseBean bean, int position, int temp) {
        mDocumentBack = 1;
        ll_documents_scene.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.GONE);
        fl_documents_remote.setVisibility(View.VISIBLE);
        if (ll_notice_documents.getVisibility() != View.VISIBLE)
            ll_notice_documents.setVisibility(View.VISIBLE);
        if (ll_flow_copy_parent.getVisibility() == View.VISIBLE)
            ll_flow_copy_parent.setVisibility(View.GONE);
        if (board_view_sign.getVisibility() == View.VISIBLE)
            board_view_sign.setVisibility(View.GONE);
        if (ll_cash_parent.getVisibility() == View.VISIBLE)
            ll_cash_parent.setVisibility(View.GONE);
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
            //正常速度仔细阅读，并滑动至文件底部
            String message = "请 投保人 以 正常速度 仔细阅读，并滑动至文件底部";
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(spannableString);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10));
            ll_location_and_time.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        scaleCameraView(0);

        // documents is cleared rather than replaced, so the same list instance is reused across
        // groups.
        this.mReadPosition = 0;
        if (this.documents == null)
            this.documents = new ArrayList<>();
        else
            this.documents.clear();

        List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = bean.getData().getPanels().get(position).getPanels();
        //从选中的文件开始播放
        for (int i = 0; i < panels.size(); i++) {
            if (i >= temp) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = panels.get(i);
                documents.add(panelsBean);

            }
        }
        //加载头部文件
        for (int i = 0; i < panels.size(); i++) {
            if (i < temp) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(i);
                documents.add(panelsXBean);
            }
        }

        // With two or more files, the first one must have no signRole for the Next button and
        // counter to show. A file that needs a signature hides them.
        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips.setVisibility(View.GONE);
        } else {
            // Assumes the chosen group is non-empty; an empty group reaches this get(0).
            String signRole = documents.get(mReadPosition).getSignRole();

            if (StrUtils.isEmpty(signRole)) {
                btn_next_documents_remote.setVisibility(View.VISIBLE);
                ll_documents_tips.setVisibility(View.VISIBLE);
                String beRead = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (this.documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(beRead);
            } else {
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ll_documents_tips.setVisibility(View.GONE);
            }

        }
        readCurrentInsuranceDocument();
    }

    /**
     * Builds the reading list for the current talk and switches the screen to the document reader.
     * It starts at the first document and finds that document's group and child index in the full
     * panel list.
     */
    private void autoReadDetailInsuranceDocuments() {
        LogUtils.d(TAG, "autoReadDetailInsuranceDocuments");
        // The list object is reused and cleared, so anything holding a reference to it sees the
        // new contents.
        if (null == documents) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        String readDocType = mCurrentBean.getReadDocType();
        LogUtils.d(TAG, "readDocType----->" + readDocType);
        // Types are read in the order listed, and each type's panels are appended in that order. A
        // type listed twice adds its panels twice. A type with no entry in documentsUrlMap, or an
        // empty one, adds nothing.
        if (readDocType.contains(",")) {
            String[] readDocTypes = readDocType.split(",");
            for (int i = 0; i < readDocTypes.length; i++) {
                String type = readDocTypes[i];
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(type);
                if (null != panelsXBeans && !panelsXBeans.isEmpty()) {
                    documents.addAll(panelsXBeans);
                }
            }
        } else {
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
            if (null != panelsXBeans && !panelsXBeans.isEmpty()) {
                documents.addAll(panelsXBeans);
            }
        }
        // When nothing is found the method returns before any view or position changes, so the
        // screen that was showing stays as it was.
        if (documents.isEmpty()) {
            ToastUtils.show(this, "未查找到可阅读的单证");
            return;
        }
        mDocumentBack = -1;
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }
        if (rv_remote.getVisibility() == View.VISIBLE) {
            rv_remote.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }
        if (img_remote.getVisibility() != View.VISIBLE) {
            img_remote.setVisibility(View.VISIBLE);
        }

        if (fl_sign_parent.getVisibility() == View.VISIBLE) {
            fl_sign_parent.setVisibility(View.GONE);
        }
        if (board_view_sign.getVisibility() == View.VISIBLE) {
            board_view_sign.setVisibility(View.GONE);
        }
        if (ll_sign_tips.getVisibility() == View.VISIBLE) {
            ll_sign_tips.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() != View.VISIBLE) {
            ll_notice_documents.setVisibility(View.VISIBLE);
        }
        if (board_view_sign.getVisibility() == View.VISIBLE) {
            board_view_sign.setVisibility(View.GONE);
        }
        if (ll_flow_copy_parent.getVisibility() == View.VISIBLE) {
            ll_flow_copy_parent.setVisibility(View.GONE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        board_view_sign.clear();
        if (name_scene.getVisibility() == View.VISIBLE) {
            name_scene.setVisibility(View.GONE);
        }

        if (btn_resign_sign.getVisibility() == View.VISIBLE) {
            btn_resign_sign.setVisibility(View.GONE);
        }
        if (btn_submit_sign.getVisibility() == View.VISIBLE) {
            btn_submit_sign.setVisibility(View.GONE);
        }

        if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.VISIBLE);
        }

        if (btn_next_scene_documents.getVisibility() == View.VISIBLE) {
            btn_next_scene_documents.setVisibility(View.GONE);
        }

        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {

            SpannableString spannableString = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");

            // The spans are end-exclusive character offsets into the text above, spaces included:
            // 2 to 5 bolds the three characters after the first space, and 8 to 12 bolds the four
            // before the third space. Any edit to the wording must move these offsets with it.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(spannableString);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            params.setMarginStart(DpUtils.dip2px(this, 10f));
            ll_location_and_time.setLayoutParams(params);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        scaleCameraView(0);
        // Must be reset before the get below, or the first document would be taken from the
        // previous position.
        mReadPosition = 0;

        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);

        // A panel matches only when fileId, templateCode and fileName are all equal.
        for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
            for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                if (mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j).getFileId()
                        .equals(policyReadListBean.getFileId())
                        && mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j).getTemplateCode()
                        .equals(policyReadListBean.getTemplateCode())
                        && mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j).getFileName()
                        .equals(policyReadListBean.getFileName())
                ) {

                    mGroupPosition = i;
                    mChildPosition = j;

                    LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);

                    // This break leaves only the inner loop, so a later group that also matches
                    // overwrites mGroupPosition and mChildPosition. If nothing matches, both keep
                    // the values from the previous run.
                    break;
                }
            }
        }


        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips.setVisibility(View.GONE);
        } else if (documents.size() > 1) {
            // Even with several documents, the next button and the count hint stay hidden while
            // the first document has a sign role.
            if (!StrUtils.isEmpty(policyReadListBean.getSignRole())) {
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ll_documents_tips.setVisibility(View.GONE);
            } else {
                btn_next_documents_remote.setVisibility(View.VISIBLE);
                ll_documents_tips.setVisibility(View.VISIBLE);
                // With 3 documents at position 0 this reads "第1份 … 剩余2份".
                String content = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(content);
            }
        }
        readCurrentInsuranceDocument();
    }

    /**
     * Shows documents.get(mReadPosition), sets its read and sign indicators, and picks a local
     * PDF, server PDF or web page to display it.
     */
    private void readCurrentInsuranceDocument() {
        // A null entry gets a toast. An index outside the list throws, so mReadPosition must stay
        // within documents.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);
        if (null == policyReadListBean) {
            ToastUtils.show(this, "未找到对应投保单证");
            return;
        }
        // Every document starts with the unclickable back background. The scroll listeners switch
        // it only at the end of the last document.
        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);//back按钮初始为不可点击
        String fileId = policyReadListBean.getFileId();
        LogUtils.d(TAG, "fileId------>" + fileId);
        String signRole = policyReadListBean.getSignRole();
        LogUtils.d(TAG, "signRole------>" + signRole);

        // In preview mode the sign button is hidden, whatever the sign role.
        if (isPreviewDocuments) {
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
        } else {
            if (!StrUtils.isEmpty(signRole)) {
                btn_show_sign_documents_remote.setVisibility(View.VISIBLE);
            } else {
                btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
            }
        }

        String readFlag = policyReadListBean.getReadFlag();
        LogUtils.d(TAG, "readFlag----->" + readFlag);
        // The slide-to-bottom state is reset each time a document is shown, so it has to be earned
        // again by scrolling.
        policyReadListBean.setSlideBottom(false);
        // Only "N" counts as unread. Any other value, null included, shows as already read.
        if ("N".equals(readFlag)) {
            tv_time_documents_remote.setText("未阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unread);
            tv_time_documents_remote.setTextColor(Color.parseColor("#FFFF5458"));
        } else {
            tv_time_documents_remote.setText("我已阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
            tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
        }
        if (StrUtils.isEmpty(signRole)) {
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        } else {
            ll_notice_sign_tips_remote.setVisibility(View.VISIBLE);
            if (!isPreviewDocuments) {
                // Sign role "8" prompts the insured to sign. Any other non-empty role prompts the
                // policyholder.
                if ("8".equals(signRole)) {
                    tv_notice_sign_tips_remote.setText("请点击按钮，提醒被保险人进行签字");
                    btn_show_sign_documents_remote.setText("被保险人签名");
                } else {
                    tv_notice_sign_tips_remote.setText("请点击按钮，提醒投保人进行签字");
                    btn_show_sign_documents_remote.setText("投保人签名");
                }
            } else {
                btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
                ll_notice_sign_tips_remote.setVisibility(View.GONE);
            }
        }

        String filePath = policyReadListBean.getFilePath();
        LogUtils.d(TAG, "filePath----->" + filePath);

        // Only a lower-case or upper-case ".pdf" suffix counts as PDF. Other casings take the
        // non-PDF branch below.
        if (!StrUtils.isEmpty(filePath) && (filePath.endsWith(".pdf") || filePath.endsWith(".PDF"))) {
            //pdf文件
            img_remote.setVisibility(View.VISIBLE);
            web_view_scene.setVisibility(View.GONE);

            // mSceneDocumentHashMap maps fileId to a local path. The server copy is loaded when
            // the map is null or empty, when the map has no path for this fileId, or when the file
            // at that path is missing.
            if (null != mSceneDocumentHashMap && !mSceneDocumentHashMap.isEmpty()) {
                LogUtils.d(TAG, "1234--->不是空的也不是null");
                String localPDFPath = mSceneDocumentHashMap.get(fileId);
                if (StrUtils.isEmpty(localPDFPath)) {
                    //没有本地缓存，加载网络文件
                    showServerPdf(policyReadListBean);
                } else {
                    File file = new File(localPDFPath);
                    if (file.exists()) {
                        //本地文件存在
                        showLocalPdf(file);
                    } else {
                        //本地文件不存在，改为加载网络文件
                        showServerPdf(policyReadListBean);
                    }
                }
            } else {
                showServerPdf(policyReadListBean);
            }
        } else {
            // A sign URL takes precedence. After that, only an "epolicy" template with an empty
            // file path falls back to the order detail page. Every other case ends in the "file
            // address does not exist" dialog.
            String signUrl = policyReadListBean.getSignUrl();
            LogUtils.d(TAG, "signUrl------>" + signUrl);
            if (!StrUtils.isEmpty(signUrl)) {
                img_remote.setVisibility(View.GONE);
                web_view_scene.setVisibility(View.VISIBLE);
                WebViewUtils.loadUrl(web_view_scene, signUrl);
            } else {
                String templateCode = policyReadListBean.getTemplateCode();

                String currentFileId = policyReadListBean.getFileId();
                String orderDetailUrl = mQueryDocumentsResponseBean.getData().getOrderDetailUrl();
                LogUtils.d(TAG, "templateCode------>" + templateCode);
                LogUtils.d(TAG, "currentFileId------>" + currentFileId);
                LogUtils.d(TAG, "orderDetailUrl------>" + orderDetailUrl);
                if (!StrUtils.isEmpty(templateCode)) {
                    if ("epolicy".equals(templateCode) && StrUtils.isEmpty(filePath)) {
                        img_remote.setVisibility(View.GONE);
                        web_view_scene.setVisibility(View.VISIBLE);
                        WebViewUtils.loadUrl(web_view_scene, orderDetailUrl);
                    } else {
                        DialogUtils.showSingleDialog(this, "文件地址不存在");
                    }
                } else {
                    DialogUtils.showSingleDialog(this, "文件地址不存在");
                }
            }
        }
    }

    private void showServerPdf(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean) {
        // The loading dialog is dismissed both on completion and on error. Without the error path
        // it would stay on screen after a failed load.
        ProgressDialogUtils.getInstance().showLoading(this, "文件加载中...");
        // Reset so the bottom reminder can show again for this load.
        isSlideBottom = false;
        FileUtils.loadPDF(this, img_remote, policyReadListBean, new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                ProgressDialogUtils.getInstance().dismiss();
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "文件加载失败！");
            }
        }, new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                int pageCount = img_remote.getPageCount();
                // The document is looked up again through mReadPosition when each scroll event
                // arrives. The policyReadListBean passed to showServerPdf is not used here, so
                // this listener always works on the document at the current position.
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);
                String readFlag = policyReadListBean.getReadFlag();
                // The reminder shows at most once per load, because isSlideBottom stays true until
                // showServerPdf or showLocalPdf resets it. It does not show for documents already
                // read.
                if (page == pageCount - 1 && !isSlideBottom) {
                    if ("N".equals(readFlag)) {
                        isSlideBottom = true;
                        ToastUtils.show(MySceneActivity.this, "请滑动至文件底部，直至【未阅读】变为【我已阅读】");
                    }
                }
                // positionOffset reaches 1 only when the view is scrolled fully to the end. Being
                // on the last page is not enough. Only this step marks the document as read.
                if (positionOffset >= 1) {
                    LogUtils.d(TAG, "readFlag----->" + readFlag);
                    policyReadListBean.setSlideBottom(true);
                    // The back button gets its clickable background only when the last document in
                    // the list is scrolled to the end. Earlier documents leave the unclickable
                    // background set by readCurrentInsuranceDocument.
                    if (mReadPosition == documents.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                    }
                    // readFlag was read before setReadFlag("Y"), so updateReadStatus runs once per
                    // document. Later scroll events see "Y" and skip this block.
                    if ("N".equals(readFlag)) {
                        policyReadListBean.setReadFlag("Y");
                        //已读
                        tv_time_documents_remote.setText("我已阅读");
                        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                        tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                        updateReadStatus(policyReadListBean.getFileId());
                    }
                }
            }
        });
    }

    private void showLocalPdf(File file) {
        // This path opens no loading dialog, so neither callback has anything to dismiss.
        isSlideBottom = false;
        PDFUtils.loadPDF(img_remote, file, new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {

            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                LogUtils.d(TAG, "t------->" + t.getMessage());
                ToastUtils.show(MySceneActivity.this, "文件加载失败！");
            }
        }, new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                int pageCount = img_remote.getPageCount();
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);
                String readFlag = policyReadListBean.getReadFlag();
                if (page == pageCount - 1 && !isSlideBottom) {
                    if ("N".equals(readFlag)) {
                        isSlideBottom = true;
                        ToastUtils.showLongToast(MySceneActivity.this, "请滑动至文件底部，直至【未阅读】变为【我已阅读】");
                    }
                }
                // Same end-of-document rule as the server loader: positionOffset must reach 1
                // before the document counts as read.
                if (positionOffset >= 1) {
                    policyReadListBean.setSlideBottom(true);
                    if (mReadPosition == documents.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                    }
                    LogUtils.d(TAG, "readFlag----->" + readFlag);
                    if ("N".equals(readFlag)) {
                        policyReadListBean.setReadFlag("Y");
                        //已读
                        tv_time_documents_remote.setText("我已阅读");
                        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                        tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                        updateReadStatus(policyReadListBean.getFileId());
                    }
                }
            }
        });
    }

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

    /**
     * Advances to the next script talk and first resets everything the previous talk may have left
     * on screen: timers, copy-writing state, certificate flags, document and card panels, and the
     * shrunken camera view.
     */
    private void nextScriptDetail() {
        // Both the activity's own subscriptions and the shared RxUtils timer are disposed, so no
        // callback from the previous talk fires during the new one.
        dispose();
        RxUtils.dispose();
        if (isClickCopyText) {
            if (bitmaps != null && !bitmaps.isEmpty()) {
                bitmaps.clear();
            }
            if (textViews != null && !textViews.isEmpty()) {

                // Starts at 1, so the first text view keeps its current background; only the later
                // copy slots get the top-copy background back.
                for (int i = 1; i < textViews.size(); i++) {
                    textViews.get(i).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
            }
            if (imageViews != null && !imageViews.isEmpty()) {
                for (ImageView img : imageViews) {
                    img.setImageBitmap(null);
                }
            }
            // Copying restarts from the first slot on the next copy step.
            copy_index = 0;
            board_view_copy.clear();
        }

        mCertificatesFlags.clear();
        if (rg_projection_choices.getVisibility() == View.VISIBLE) {
            rg_projection_choices.setVisibility(View.GONE);
        }
        isPreviewDocuments = false;
        isAutoShowCertificates = false;
        isClickCopyText = false;
        isClickSignButton = false;
        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE) {
            ll_parent_bg_cards.setVisibility(View.GONE);
        }
        if (rv_remote.getVisibility() != View.VISIBLE) {
            rv_remote.setVisibility(View.VISIBLE);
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
        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
        }
        if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.VISIBLE);
        }
        // The camera preview is restored to full width only if some step shrank it.
        if (tx_local.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
            scaleCameraView(1);
        }
        isRecof = false;
        moveView(2);
        isSpeechRecogniseSuccess = false;
        // speechPosition is an index into the script's talks. The finish button appears on
        // reaching the last index; for 5 talks that is index 4.
        speechPosition++;
        List<ScriptResponseBean.DataBean.TalksBean> talks = mScriptResponseBean.getData().getTalks();
        if (speechPosition == talks.size() - 1) {
            btn_finish_remote.setVisibility(View.VISIBLE);
        }
        // Guards the talks lookup. Once speechPosition passes the last index, nothing is shown or
        // spoken, and the finish button stays as it was.
        if (speechPosition <= talks.size() - 1) {
            ScriptResponseBean.DataBean.TalksBean bean = talks.get(speechPosition);
            mCurrentBean = bean;
            // The adapter shows only the talk in mAboutToPlayings, so the list holds exactly one
            // item and just position 0 is refreshed.
            mAboutToPlayings.clear();
            mAboutToPlayings.add(bean);

            LogUtils.d(TAG, "mAboutToPlayings---->" + mAboutToPlayings.size());

            mScriptAdapter.notifyItemChanged(0);
            if (rv_remote.getVisibility() == View.INVISIBLE) {
                rv_remote.setVisibility(View.VISIBLE);
            }
            // In artificial mode nothing is spoken aloud. Offline speech receives the talk id,
            // while online speech is passed null in its place.
            if (!isArtificial) {
                if (isOfflineMode) {
                    mOfflineSpeechUtils.speechText(bean.getTalkContent(), bean.getId());
                } else {
                    mSpeechUtils.speechText(bean.getTalkContent(), null);
                }
            }
            // Position 1 stamps this node with the current chronometer time.
            addPictureNodes(bean, 1);
            judgeSign(bean);
        }
    }

    /**
     * Records one picture node per talk. Picture name and talk id are both the talk's id. Position
     * 0 always gets the time node "1"; any other position uses the chronometer's elapsed seconds.
     */
    private void addPictureNodes(ScriptResponseBean.DataBean.TalksBean bean, int position) {
        SaveVideoInfoRequestBean.PicturesBean bean1 = new SaveVideoInfoRequestBean.PicturesBean();
        bean1.setPicName(bean.getId());
        bean1.setTalkId(bean.getId());
        bean1.setTimeNode(position == 0 ? "1" : TimeUtils.getChronometerSeconds(timer_remote));
        mPictureNodes.add(bean1);
    }

    private void showGoneViews() {
        ll_location_and_time.setVisibility(View.VISIBLE);
        ll_insurance_documents_remote.setVisibility(View.VISIBLE);
        ll_replay_remote.setVisibility(View.VISIBLE);
        ll_speed_scene.setVisibility(View.GONE);
        date_remote.setVisibility(View.VISIBLE);
        ll_same_frame_remote.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location is requested again on every start while locationStatus is set; otherwise the
        // location icon and text stay hidden.
        if (locationStatus) {
            getLocation();
        } else {
            img_location_scene.setVisibility(View.GONE);
            tv_location_scene.setVisibility(View.GONE);
        }
    }

    private void getLocation() {
        getBaiduLocation();
        // Fall back to GPS if no address arrived within 5 seconds
        RxUtils.timer(5, new OnSubscribeListener() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onComplete() {
                // An empty location text means no address arrived in time, so the GPS fallback is
                // tried. Otherwise the location listener is removed and the service stopped,
                // because an address is already shown.
                if (StrUtils.isEmpty(tv_location_scene.getText().toString())) {
                    getCurrentLocation();
                } else {
                    if (locationService != null && mListener != null) {
                        locationService.unregisterListener(mListener);
                        locationService.stop();
                    }
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * Reuses the location service held by the application object and registers this screen's
     * listener before starting it, so the first result is not missed.
     */
    private void getBaiduLocation() {
        RecordApplication application = (RecordApplication) getApplication();
        locationService = application.locationService;
        locationService.registerListener(mListener);
        LocationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private void getCurrentLocation() {
        Location gpsLocation = GpsUtil.getGPSLocation(this);
        // With no GPS fix, nothing else happens here: the location views keep whatever state they
        // already had.
        if (gpsLocation != null) {
            // The address lookup runs after a further 3-second delay.
            RxUtils.timer(3, new OnSubscribeListener() {
                @Override
                public void onSubscribe() {

                }

                @Override
                public void onNext() {

                }

                @Override
                public void onComplete() {
                    GpsUtil.getAddress(MySceneActivity.this, gpsLocation, new OnRequestAddressListener() {
                        @Override
                        public void onRequestAddress(Address address) {
                            // The address callback switches to the UI thread before any view is
                            // touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (address != null) {
                                        String adminArea = address.getAdminArea();
                                        if (StrUtils.isEmpty(adminArea)) {
                                            ToastUtils.show(MySceneActivity.this, "获取位置失败！");
                                            tv_location_scene.setVisibility(View.GONE);
                                            img_location_scene.setVisibility(View.GONE);
                                            return;
                                        }
                                        mProvince = adminArea;
                                        tv_location_scene.setVisibility(View.VISIBLE);
                                        img_location_scene.setVisibility(View.VISIBLE);
                                        // For a municipality, the admin area serves as the city
                                        // for agent, applicant and insured, and is shown alone.
                                        // Anywhere else the locality is used and shown as
                                        // "adminArea.locality".
                                        if (GpsUtil.isMunicipalities(adminArea)) {
                                            tv_location_scene.setText(adminArea);
                                            mAgentCity = adminArea;
                                            mApplicantCity = adminArea;
                                            mInsuredCity = adminArea;
                                        } else {
                                            String locality = address.getLocality();
                                            tv_location_scene.setText(adminArea + "." + locality);
                                            mAgentCity = locality;
                                            mApplicantCity = locality;
                                            mInsuredCity = locality;
                                        }
                                    } else {
                                        ToastUtils.show(MySceneActivity.this, "获取位置失败！");
                                        tv_location_scene.setVisibility(View.GONE);
                                        img_location_scene.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(String e) {

                }
            });
        }
    }

    /**
     * Returns null until the script has loaded.
     */
    private String getTip() {
        if (mScriptResponseBean != null) {
            return mScriptResponseBean.getData().getTips().getContent();
        }
        return null;
    }

    /**
     * Leaves the document-reading step and returns to the earlier screen. Each guard below shows a
     * toast and returns early, leaving the document screen as it is.
     */
    private void backPreLevel() {
        // When the read flag is "N" and copy-writing has started but isCopy is still false, going
        // back is blocked until the copying is done.
        if (mQueryDocumentsResponseBean != null && mQueryDocumentsResponseBean.getData() != null && !StrUtils.isEmpty(mQueryDocumentsResponseBean.getData().getReadFlag()) && "N".equals(mQueryDocumentsResponseBean.getData().getReadFlag()) && isClickCopyText && !isCopy) {
            ToastUtils.show(this, "当\"投保人或被保人\"完成抄写后，请点击【返回】原节点。");
            return;
        }
        // Document type "151" is the cash-list case. There, going back needs only that list to
        // have been scrolled to the bottom; the per-document checks are skipped.
        if ("151".equals(mCurrentBean.getReadDocType())) {
            if (isSlideBottomForCashList) {
            } else {
                ToastUtils.show(this, "请完成全部单证阅读");
                return;
            }
        } else {
            // With no document list, no reading or signature checks apply.
            if (documents != null && !documents.isEmpty()) {
                if (documents.size() == 1) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    // An open signature panel counts as reading finished for the current document.
                    if (panelsXBean.isSlideBottom() || fl_sign_parent.getVisibility() == View.VISIBLE) {
                    } else {
                        ToastUtils.show(this, "请完成全部单证阅读");
                        return;
                    }
                    String signFlag = panelsXBean.getSignFlag();
                    // A document with sign flag "N" must be signed before leaving, unless it is
                    // only being previewed or the signature panel is already open.
                    if (!isPreviewDocuments && "N".equals(signFlag) && fl_sign_parent.getVisibility() != View.VISIBLE) {
                        ToastUtils.show(this, "请先完成签名");
                        return;
                    }
                } else {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    if (panelsXBean.isSlideBottom() || fl_sign_parent.getVisibility() == View.VISIBLE) {

                    } else {
                        ToastUtils.show(this, "请完成全部单证阅读");
                        return;
                    }
                    String signFlag = panelsXBean.getSignFlag();
                    if (!isPreviewDocuments && "N".equals(signFlag) && fl_sign_parent.getVisibility() != View.VISIBLE) {
                        ToastUtils.show(this, "请先完成签名");
                        return;
                    }

                    // While a PDF, web page or cash list is showing, every document, not just the
                    // current one, must have been scrolled to the bottom. Null entries are
                    // skipped. The first unread one disables the back button's look and stops the
                    // return.
                    if (img_remote.getVisibility() == View.VISIBLE || web_view_scene.getVisibility() == View.VISIBLE || ll_cash_parent.getVisibility() == View.VISIBLE) {
                        for (QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean : documents) {
                            if (bean == null) {
                                continue;
                            }
                            if (!bean.isSlideBottom()) {
                                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
                                ToastUtils.show(this, "请完成全部单证阅读");
                                return;
                            }
                        }
                    }

                }
            }
        }
        RxUtils.dispose();
        // For supplier code "1037", the location/time bar is re-anchored to the centre of its
        // parent instead of sitting after its neighbour.
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_location_and_time.setLayoutParams(layoutParams);
        }
        fl_documents_remote.setVisibility(View.GONE);
        // mDocumentBack picks the screen to return to: -1 shows the script list, and 1 shows the
        // documents list. Any other value leaves both as they are.
        if (mDocumentBack == -1) {
            rv_remote.setVisibility(View.VISIBLE);
        } else if (mDocumentBack == 1) {
            rv_remote.setVisibility(View.GONE);
            ll_documents_scene.setVisibility(View.VISIBLE);
        }
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
        }
        rl_bottom_remote.setVisibility(View.VISIBLE);
        if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
            tv_sign_tips_scene.setVisibility(View.GONE);
        }
        if (ll_notice_sign_tips_remote.getVisibility() == View.VISIBLE) {
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        }
        if (fl_sign_parent.getVisibility() == View.VISIBLE) {
            fl_sign_parent.setVisibility(View.GONE);
        }
        // The signature board is cleared so the next document starts with an empty signature.
        if (board_view_sign != null) {
            board_view_sign.clear();
        }
        if (img_sign.getVisibility() == View.VISIBLE) {
            img_sign.setVisibility(View.GONE);
        }
        if (name_scene.getVisibility() == View.VISIBLE) {
            name_scene.setVisibility(View.GONE);
        }
        if (btn_resign_sign.getVisibility() == View.VISIBLE) {
            btn_resign_sign.setVisibility(View.GONE);
        }
        if (btn_submit_sign.getVisibility() == View.VISIBLE) {
            btn_submit_sign.setVisibility(View.GONE);
        }
        if (btn_next_scene_documents.getVisibility() == View.VISIBLE) {
            btn_next_scene_documents.setVisibility(View.GONE);
        }
        if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.VISIBLE);
        }
        if (tx_local.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
            scaleCameraView(1);
        }
        // Copy-writing state is reset here too, matching nextScriptDetail, so a later copy step
        // starts from the first slot with empty images.
        if (isClickCopyText) {
            if (bitmaps != null && !bitmaps.isEmpty()) {
                bitmaps.clear();
            }
            if (textViews != null && !textViews.isEmpty()) {
                for (int i = 1; i < textViews.size(); i++) {
                    textViews.get(i).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
            }
            if (imageViews != null && !imageViews.isEmpty()) {
                for (ImageView img : imageViews) {
                    img.setImageBitmap(null);
                }
            }
            copy_index = 0;
            board_view_copy.clear();
        }
    }

    private void switchInsuranceDocuments() {
        // With no documents response yet, a dialog offers a fresh query. The panel is not toggled
        // until that data exists.
        if (mQueryDocumentsResponseBean == null) {
            DialogUtils.showCommonDialog(this, "未获取到投保单证列表，点击确定，重新获取",
                    new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            DialogUtils.dismiss();
                            firstQueryDocuments(0);
                        }

                        @Override
                        public void onDialogCancel() {
                            DialogUtils.dismiss();
                        }
                    });
        } else {
            // The documents query is re-issued on every toggle, whether the panel opens or closes.
            queryDocuments(0);
            // The panel is already open, so this closes it. In auto-show mode, the list comes back
            // only while speech is playing and the step is not artificial. Otherwise the current
            // talk step is re-evaluated.
            if (ll_documents_scene.getVisibility() == View.VISIBLE) {
                if (!isAutoShowCertificates) {
                    rv_remote.setVisibility(View.VISIBLE);
                    ll_documents_scene.setVisibility(View.GONE);
                } else {
                    if ((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) {
                        if (!isArtificial) {
                            rv_remote.setVisibility(View.VISIBLE);
                            ll_documents_scene.setVisibility(View.GONE);
                        } else {
                            judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                        }
                    } else {
                        judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                    }
                }
            } else {
                rv_remote.setVisibility(View.GONE);
                // Opening the panel hides every overlay that can share its area: projection
                // choices, card backgrounds, sign tips, document screens and card preview.
                ll_documents_scene.setVisibility(View.VISIBLE);
                UIUtils.setSceneDocumentsLayoutParams(this, rl_top_remote, ll_documents_scene, rl_bottom_remote);
                if (rg_projection_choices.getVisibility() == View.VISIBLE) {
                    rg_projection_choices.setVisibility(View.GONE);
                }
                if (ll_parent_bg_cards.getVisibility() == View.VISIBLE) {
                    ll_parent_bg_cards.setVisibility(View.GONE);
                }
                if (ll_sign_tips.getVisibility() == View.VISIBLE) {
                    ll_sign_tips.setVisibility(View.GONE);
                }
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
                if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
                    tv_card_tips_scene.setVisibility(View.GONE);
                }
                if (img_show_card.getVisibility() == View.VISIBLE) {
                    img_show_card.setVisibility(View.GONE);
                }
                //已点击抄写但未完成时，关闭进行中的倒计时并刷新抄写状态
                if (isClickCopyText && !isCopy) {
                    // Only a live countdown is disposed. The field is not cleared, so a later
                    // check still relies on isDisposed.
                    if (countdown != null && !countdown.isDisposed()) {
                        LogUtils.d(TAG, "已创建，归0");
                        countdown.dispose();
                    }
                    updateCopyStatus();
                }
            }
        }
    }

    /**
     * 本地画面为全屏时，缩小为小窗
     */
    private void scaleFullCameraView() {
        // A width of -1 is MATCH_PARENT, meaning the local camera currently fills the screen. Only
        // then is it shrunk to a 200x120 dp window and moved to the front.
        if (tx_local.getLayoutParams().width == -1) {
            ViewUtils.scaleView(tx_local, DpUtils.dip2px(this, 200), DpUtils.dip2px(this, 120));
            ViewUtils.translateFullView(this, tx_local);
            root_view.bringChildToFront(tx_local);
        }
    }

    /**
     * 为0时把本地画面缩小为小窗，否则恢复为全屏
     */
    private void scaleCameraView(int param) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tx_local.getLayoutParams();
        if (param == 0) {
            // A width of -1 is MATCH_PARENT. Shrinking is skipped when the view is already a small
            // window, so repeated calls do not translate it twice.
            if (layoutParams.width == -1) {
                ViewUtils.scaleView(tx_local, DpUtils.dip2px(this, 200), DpUtils.dip2px(this, 120));
                ViewUtils.translateView(this, tx_local);
                root_view.bringChildToFront(tx_local);
            }
        } else {
            if (layoutParams.width != -1) {
                // The view is removed and re-added at index 0 so it is drawn beneath the other
                // children of root_view. This undoes the bringChildToFront done when it was
                // shrunk.
                root_view.removeView(tx_local);
                root_view.addView(tx_local, 0);
                ViewUtils.scaleView(tx_local, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * 开始计时
     */
    private void startChronometer() {
        timer_remote.setBase(SystemClock.elapsedRealtime());
        // The elapsed time is read right after setBase, so the difference is a few milliseconds.
        // For example, 5 ms / 1000 / 60 is 0, which makes the format "00:%s" and shows the
        // chronometer's own MM:SS after a fixed "00:" prefix. Nothing recomputes the prefix while
        // the timer runs.
        int hour = (int) ((SystemClock.elapsedRealtime() - timer_remote.getBase()) / 1000 / 60);
        timer_remote.setFormat("0" + String.valueOf(hour) + ":%s");
        timer_remote.start();
    }

    /**
     * 停止计时
     */
    private void stopChronometer() {
        timer_remote.stop();
    }

    private void exitRoom() {
        if (mTRTCCloud != null) {
            // The room is left and the listener is detached before the reference is dropped, so no
            // callbacks reach this activity afterwards. The shared instance is destroyed even when
            // mTRTCCloud was already null.
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        //销毁 TRTCCloud 单例
        TRTCCloud.destroySharedInstance();
    }

    @Override
    protected void lightRecycle() {
        //录制已开始但未完成时，提示录制中断
        if (isStartRecord) {
            if (!isCompleteRecord) {
                showInterruptDialog();
            }
        }
    }

    /**
     * The dialog has a single confirm action, and confirming always reloads documents and restarts
     * the recording.
     */
    private void showInterruptDialog() {
        DialogUtils.showSingleDialog(this, "当前视频录制已中断，请点击确定重新开始录制！", new OnSingleDialogListener() {
            @Override
            public void onSingleClick() {
                DialogUtils.dismiss();
                resetReadingSigningAndCopyingStatus();
            }
        });
    }

    private void resetReadingSigningAndCopyingStatus() {
        QueryDocumentsModel.queryDocuments("2", 0, "1", mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "重置状态中...");
            }

            @Override
            public void onSuccess(QueryDocumentsResponseBean responseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                mQueryDocumentsResponseBean = responseBean;
                //存储各种单证类型的文件Url
                putDocumentUrl(responseBean);
                // When a list already exists, it is refilled in place rather than replaced. Every
                // holder of that reference then sees the new groups before notifyDataChanged runs.
                if (mExpandableGroups != null) {
                    if (!mExpandableGroups.isEmpty()) {
                        mExpandableGroups.clear();
                    }
                    ArrayList<ExpandableGroupEntity> entities = GroupModel.getExpandableGroups(responseBean);
                    mExpandableGroups.addAll(entities);
                } else {
                    mExpandableGroups = GroupModel.getExpandableGroups(responseBean);
                }
                if (mExpandableAdapter != null) {
                    mExpandableAdapter.notifyDataChanged();
                }
                // Only a read flag of "N" resets the copy label to "not copied". Any other value
                // leaves the label and isCopy as set by this reset.
                if ("N".equals(responseBean.getData().getReadFlag())) {
                    isCopy = false;
                    tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_not_read);
                    tv_copy_complete_scene.setTextColor(Color.parseColor("#ffFF5458"));
                    tv_copy_complete_scene.setText("未抄写");
                }
                // The whole recording reset runs only after the documents reload succeeds. On
                // failure, the flags, views and recorders keep their current state and only an
                // error dialog appears.
                recoveryDefaultValues();
            }

            @Override
            public void onFail(final String errorMsg) {
                LogUtils.d(TAG, "失败");
                // The progress and error dialogs are posted through runOnUiThread so they run on
                // the main thread, whichever thread calls onFail.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.getInstance().dismiss();
                        // A null or empty message falls back to a generic failure text. A message
                        // containing the unresolved-hostname text is replaced by a network hint.
                        if (!StrUtils.isEmpty(errorMsg)) {
                            if (errorMsg.contains("No address associated with hostname")) {
                                DialogUtils.showSingleDialog(MySceneActivity.this,
                                        "当前网络未连接或网络较弱，请检查网络后重新操作");
                            } else {
                                DialogUtils.showSingleDialog(MySceneActivity.this, errorMsg);
                            }
                        } else {
                            DialogUtils.showSingleDialog(MySceneActivity.this, "请求接口失败！");
                        }
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 恢复各个参数的默认值，并清除抄写、签名的图片和画布
     */
    private void recoveryEnvironmentReady() {
        // Positions, OCR and display flags, captured pictures, certificate flags and bitmaps all
        // return to their initial values for a new recording.
        speechPosition = 0;
        mReadPosition = 0;
        mGroupPosition = 0;
        mChildPosition = 0;
        isOcrSuccess = true;
        isCopy = false;
        isCompleteRecord = false;
        // This is set to true, not false, because a reset starts a new recording right away.
        // lightRecycle will therefore raise the interrupt dialog again until isCompleteRecord is
        // set.
        isStartRecord = true;
        isAutoShowCertificates = false;
        isFullOrMiniShowImage = false;
        isPreviewDocuments = false;
        isCompleteWaitTime = true;
        mDocumentBack = -1;
        // mPictureNodes is cleared without a null check, so it must be created before any reset
        // can run.
        mPictureNodes.clear();
        mCertificatesFlags.clear();
        if (bitmaps != null && !bitmaps.isEmpty()) {
            bitmaps.clear();
        }
        if (textViews != null && !textViews.isEmpty()) {
            // The loop starts at index 1, so the first text view keeps its current background.
            // Only the later copy cells go back to bg_tv_top_copy.
            for (int i = 1; i < textViews.size(); i++) {
                textViews.get(i).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
            }
        }
        if (imageViews != null && !imageViews.isEmpty()) {
            for (ImageView imageView : imageViews) {
                imageView.setImageBitmap(null);
            }
        }
        //抄写
        copy_index = 0;
        // The copy and sign boards are cleared and re-enabled, so they accept drawing again after
        // a previous submit.
        board_view_copy.clear();
        board_view_copy.setEnabled(true);
        //签名
        board_view_sign.clear();
        board_view_sign.setEnabled(true);
        isCopy = false;
    }

    /**
     * 恢复默认值
     */
    private void recoveryDefaultValues() {
        //把需要还原的标志位置为默认值
        recoveryEnvironmentReady();
        //停止计时器
        stopChronometer();
        //停止音频录制
        mTRTCCloud.stopAudioRecording();
        //停止录屏
        ScreenUtil.stopScreenRecord();

        mSpeechRecogniseUtils.stop();
        hideShouldHideViews();
        showShouldShowViews();
        //开始计时
        startChronometer();
        //开始录屏，开启新的录制
        ScreenUtil.startScreenRecord(this, 1);
    }

    /**
     * 需要隐藏的
     */
    private void hideShouldHideViews() {
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
        }
        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (rl_full_certificates.getVisibility() == View.VISIBLE) {
            rl_full_certificates.setVisibility(View.GONE);
        }
        if (img_show_card.getVisibility() == View.VISIBLE) {
            img_show_card.setVisibility(View.GONE);
        }
        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }
        if (web_view_scene.getVisibility() == View.VISIBLE) {
            web_view_scene.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }
        if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
            tv_sign_tips_scene.setVisibility(View.GONE);
        }
        if (btn_finish_remote.getVisibility() == View.VISIBLE) {
            btn_finish_remote.setVisibility(View.GONE);
        }
        if (btn_resign_sign.getVisibility() == View.VISIBLE) {
            btn_resign_sign.setVisibility(View.GONE);
        }
        if (name_scene.getVisibility() == View.VISIBLE) {
            name_scene.setVisibility(View.GONE);
        }
        if (btn_submit_sign.getVisibility() == View.VISIBLE) {
            btn_submit_sign.setVisibility(View.GONE);
        }
        if (fl_sign_parent.getVisibility() == View.VISIBLE) {
            fl_sign_parent.setVisibility(View.GONE);
        }
        // The signature board is cleared before it is hidden, so an old signature is not shown
        // when it reappears.
        if (board_view_sign != null) {
            board_view_sign.clear();
        }
        if (img_sign.getVisibility() == View.VISIBLE) {
            img_sign.setVisibility(View.GONE);
        }
        if (board_view_sign.getVisibility() == View.VISIBLE) {
            board_view_sign.setVisibility(View.GONE);
        }
        if (btn_next_scene_documents.getVisibility() == View.VISIBLE) {
            btn_next_scene_documents.setVisibility(View.GONE);
        }
        if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
            tv_sign_tips_scene.setVisibility(View.GONE);
        }
        // This is the one view made visible here, so the documents timer text stays shown after a
        // reset.
        if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.VISIBLE);
        }
        if (rg_projection_choices.getVisibility() == View.VISIBLE) {
            rg_projection_choices.setVisibility(View.GONE);
        }
        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE) {
            ll_parent_bg_cards.setVisibility(View.GONE);
        }
    }

    /**
     * 需要展示的
     */
    private void showShouldShowViews() {
        // The recording screen's base controls are restored. The local camera goes back to full
        // screen behind them.
        if (rv_remote.getVisibility() != View.VISIBLE) {
            rv_remote.setVisibility(View.VISIBLE);
        }
        if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.VISIBLE);
        }
        if (ll_back_remote.getVisibility() != View.VISIBLE) {
            ll_back_remote.setVisibility(View.VISIBLE);
        }
        if (ll_insurance_documents_remote.getVisibility() != View.VISIBLE) {
            ll_insurance_documents_remote.setVisibility(View.VISIBLE);
        }
        if (ll_replay_remote.getVisibility() != View.VISIBLE) {
            ll_replay_remote.setVisibility(View.VISIBLE);
        }
        if (date_remote.getVisibility() != View.VISIBLE) {
            date_remote.setVisibility(View.VISIBLE);
        }
        if (btn_next_remote.getVisibility() != View.VISIBLE) {
            btn_next_remote.setVisibility(View.VISIBLE);
        }
        if (tx_local.getLayoutParams().width != -1) {
            // This restores full screen in the same way as scaleCameraView, but it resizes before
            // re-inserting at index 0 so the camera view sits behind the other controls.
            root_view.removeView(tx_local);
            ViewUtils.scaleView(tx_local, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            root_view.addView(tx_local, 0);
        }
    }

    /**
     * Releases, in order, the speech engine matching the current mode, the recogniser, the room,
     * popups and subscriptions, the web view and the background service. Then it saves video info
     * if recording did not complete, deletes this order's download file, and finally unregisters
     * the activity.
     */
    @Override
    protected void release() {
        LogUtils.d(TAG, "已经释放资源");
        /*
         * 1.释放引擎
         */
        if (isOfflineMode) {//离线语音
            if (mOfflineSpeechUtils != null) {
                mOfflineSpeechUtils.release();
            }
        } else {
            if (mSpeechUtils != null)
                mSpeechUtils.release();
        }
        if (mSpeechRecogniseUtils != null) {
            mSpeechRecogniseUtils.release();
        }
        //退出房间
        exitRoom();
        if (locationService != null) {
            locationService.unregisterListener(mListener);
        }

        TipsPopupWindowUtils.release();


        dispose();

        /*
         * 取消接口订阅
         */
        RxUtils.dispose();
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }


        WebViewUtils.release(web_view_scene);


        // From Android Q the service is stopped through the intent. Below Q the static connection
        // is unbound and set to null, so a later release skips the unbind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null) {
                stopService(intent);
            }
        } else {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
                mServiceConnection = null;
            }
        }

        if (intent != null) {
            intent = null;
        }

        // An unfinished recording still saves its video info, passing null.
        if (!isCompleteRecord) {
            saveVideoInfo(null);
        }

        // The download file is keyed by mOrderSn. If the file does not exist, nothing is deleted.
        String downloadPath = FileUtils.getDownloadPath(MySceneActivity.this, mOrderSn);

        File file = new File(downloadPath);
        if (file.exists()) {
            file.delete();
        }

        unregisterIt();

        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        byte[] data = trtcAudioFrame.data;
    }

    @Override
    public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

        // Processed frames reach AudioDataSource only while isRecof is true. Otherwise they are
        // ignored.
        if (isRecof) {
            byte[] data = trtcAudioFrame.data;
            short[] shorts = bytesToShort(data);
            AudioDataSource.getInstance().writeByte(shorts);
        }

    }

    /**
     * Converts 16-bit little-endian PCM bytes to samples, two bytes per sample, low byte first.
     * For example, bytes 0x34, 0x12 give 0x1234 = 4660. An odd trailing byte is dropped because
     * the length is halved by integer division. A null input returns null rather than an empty
     * array.
     */
    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        short[] shortArray = new short[bytes.length / 2];

        ByteBuffer.wrap(bytes)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(shortArray);

        return shortArray;

    }

    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
        if (bitmap != null) {
            FaceUtils.getInstance().detectionFace(bitmap, this);
        }

        // Each completed snapshot schedules the next one after 1000 ms, so face detection repeats
        // in a loop for as long as snapshots keep completing. A null bitmap skips detection but
        // still schedules the next snapshot. The loop only stops when mTRTCCloud is null at the
        // moment the timer fires.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (mTRTCCloud != null) {
                            mTRTCCloud.snapshotVideo(null, 0, MySceneActivity.this);
                        }
                    }
                });

    }

    @Override
    public void onSpeechFinish() {
        LogUtils.d(TAG, "语音播报结束");
        LogUtils.d(TAG, "ReadDocType----->" + (mCurrentBean == null ? null : mCurrentBean.getReadDocType()));

        // The risk prompt branch takes priority over ReadDocType and returns early. If text is
        // empty, the file list is queried; otherwise the copy text is shown.
        if (mCurrentBean != null && !StrUtils.isEmpty(mCurrentBean.getShowRiskPrompt())) {
            if ("Y".equals(mCurrentBean.getShowRiskPrompt())) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StrUtils.isEmpty(text)) {
                            // 展示文件信息。
                            firstQueryDocuments(1);
                        } else {
                            showCopyText();
                        }
                    }
                });
                return;
            }
        }

        // An empty ReadDocType or "0" skips document display and goes straight to speech or
        // certificate recognition.
        if (mCurrentBean != null && !StrUtils.isEmpty(mCurrentBean.getReadDocType()) && !"0".equals(mCurrentBean.getReadDocType())) {
            LogUtils.d(TAG, "ReadDocType----->" + mCurrentBean.getReadDocType());
            // The 2-second pause blocks the calling thread. isCompleteWaitTime is false only for
            // its duration. The view work that follows is posted with runOnUiThread.
            try {
                isCompleteWaitTime = false;
                Thread.sleep(2000);
                isCompleteWaitTime = true;

                // "151" selects the cash value table flow, which is checked before the signature
                // document flag.
                if ("151".equals(mCurrentBean.getReadDocType())) {
                    showCashList();
                    return;
                }

                LogUtils.d(TAG, "getShowSignDoc------->" + mCurrentBean.getShowSignDoc());
                // 签字环节特殊处理
                if (!StrUtils.isEmpty(mCurrentBean.getShowSignDoc()) && "Y".equals(mCurrentBean.getShowSignDoc())) {
                    isPreviewDocuments = true;
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewDocuments();
                        }
                    });

                } else {
                    LogUtils.d(TAG, "12345---->" + mCurrentBean.getShowRiskPrompt());
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //展示播报结束的dialog
                            ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                            autoReadDetailInsuranceDocuments();
                        }
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        } else {
            if (mCurrentBean != null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                    }
                });
            }
        }
    }

    private void showCashList() {
        GetDealCashValueRequestBean bean = new GetDealCashValueRequestBean();
        bean.setOrderSn(mOrderSn);
        String paramString = JSON.toJSONString(bean);
        RetrofitUtils.getDealCashValue(paramString, new OnResultListener<GetDealCashValueResponseBean>() {

            @Override
            public void onSubscribe() {
            }

            // A new table set always starts at the first table. Slide-to-bottom flags are cleared
            // and the back button gets its unclickable background. An empty or null list only
            // shows a toast. A failed request does nothing.
            @Override
            public void onSuccess(GetDealCashValueResponseBean bean) {
                List<GetDealCashValueResponseBean.DataDTO> data = bean.getData();
                if (data != null && !data.isEmpty()) {
                    mGetDealCashValueResponseBean = bean;
                    mReadPosition = 0;
                    for (GetDealCashValueResponseBean.DataDTO dto : data) {
                        dto.setSlideBottom(false);
                    }
                    btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
                    isSlideBottomForCashList = false;
                    doViewsOperation(bean);
                    ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                } else {
                    ToastUtils.show(MySceneActivity.this, "未查询到现金价值表数据");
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

    /**
     * Renders the cash value table at mReadPosition. mReadPosition must be below data.size(),
     * because data.get throws for an index outside the list.
     */
    private void doViewsOperation(GetDealCashValueResponseBean bean) {
        List<GetDealCashValueResponseBean.DataDTO> data = bean.getData();
        GetDealCashValueResponseBean.DataDTO dto = data.get(mReadPosition);
        if (dto == null) {
            ToastUtils.show(this, "未查询到现金价值表数据！");
            return;
        }

        List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> cashValueList = dto.getCashValueList();
        if (cashValueList == null || cashValueList.isEmpty()) {
            ToastUtils.show(this, "未查询到现金价值表数据！!");
            return;
        }

        // With a single table the next button becomes INVISIBLE, so it keeps its layout space, and
        // the counter tips are hidden.
        if (data.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips.setVisibility(View.GONE);
        } else {
            btn_next_documents_remote.setVisibility(View.VISIBLE);
            ll_documents_tips.setVisibility(View.VISIBLE);
            // For example, with 3 tables at position 0 this reads "第1份", with 2 remaining.
            String content = "正在阅读第" + (mReadPosition + 1) + "份价值表，剩余" + (data.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
            tv_file_counts_scene.setText(content);
        }

        ll_documents_scene.setVisibility(View.GONE);
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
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

        if (ll_sign_tips.getVisibility() == View.VISIBLE) {
            ll_sign_tips.setVisibility(View.GONE);
        }

        if (tv_card_tips_scene.getVisibility() != View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.VISIBLE);
        }

        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }

        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }

        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }

        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }

        if (rv_remote.getVisibility() == View.VISIBLE) {
            rv_remote.setVisibility(View.GONE);
        }

        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }

        if (ll_cash_parent.getVisibility() != View.VISIBLE) {
            ll_cash_parent.setVisibility(View.VISIBLE);
        }
        if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE) {
            btn_show_sign_documents_remote.setVisibility(View.GONE);
        }

        // Requires mQueryDocumentsResponseBean and its data to be loaded before a cash table is
        // shown.
        String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
        scaleCameraView(0);

        ll_notice_documents.setVisibility(View.VISIBLE);

        if ("1037".equals(supplierCode)) {
            SpannableString spannableString = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // The offsets are end-exclusive character indexes into the string above. 2 to 5 bolds
            // "投保人", and 8 to 12 bolds "正常速度". Changing the text shifts these indexes.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), +2, +5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), +8, +12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(spannableString);
            // For this supplier, the location and time block sits vertically centred, to the end
            // of ll_notice_documents, with a 10dp start margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
            ll_location_and_time.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        tv_time_documents_remote.setText("未阅读");
        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unread);
        tv_time_documents_remote.setTextColor(Color.parseColor("#FFFF5458"));
        tv_riskName.setText(dto.getRiskName());
        // The adapter is built once around mCashValueList. Later calls clear and refill that same
        // list and then notify, so the list the adapter holds must be changed in place, not
        // replaced.
        if (mCashAdapter == null) {
            mCashValueList = new ArrayList<>();
            mCashValueList.addAll(cashValueList);
            mCashAdapter = new CashAdapter(MySceneActivity.this, mCashValueList);
            rv_cash.setLayoutManager(new LinearLayoutManager(this));
            rv_cash.setAdapter(mCashAdapter);
        } else {
            rv_cash.scrollToPosition(0);
            mCashValueList.clear();
            mCashValueList.addAll(cashValueList);
            mCashAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a loading dialog while the signature file is assembled. The documents are queried with
     * 1 whether the preview request succeeds or fails. On failure the dialog is dismissed here
     * first.
     */
    private void previewDocuments() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderSn", mOrderSn);
        String json = JSON.toJSONString(jsonObject);
        LogUtils.d(TAG, "请求预览单证----->" + json);
        RetrofitUtils.previewDocuments(json, new OnResultListener<PreviewDocumentsBean>() {

            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "合成签字文件中...\r\n请稍等！ ");
            }

            @Override
            public void onSuccess(PreviewDocumentsBean previewDocumentsBean) {
                queryDocuments(1);
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtils.getInstance().dismiss();
                queryDocuments(1);
            }

            @Override
            public void onComplete() {
            }
        });
    }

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

            if (speechStatus == 2) {//正常
                isArtificial = false;
                LogUtils.d(TAG, "speed---->" + mSpeechUtils.getSpeed());
                if ("6".equals(mSpeechUtils.getSpeed())) {
                    return;
                }
                mSpeechUtils.stop();
                mSpeechUtils.release();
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
                mSpeechUtils.stop();
                mSpeechUtils.release();
                speedMode = 2;
                mSpeechUtils.setSpeed("10");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
                String currentText = getTip();
                mSpeechUtils.speechText(currentText, null);
            } else if (speechStatus == 1) {//人工
                mSpeechUtils.stop();
                mSpeechUtils.release();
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

    /**
     * There are two display modes. In the small card mode the card is shown enlarged for 6
     * seconds, then shrunk, and the tips for the current role are revealed. In full mode the file
     * is decoded and shown in the full-screen viewer.
     */
    @Override
    public void onLoadImageSuccess(File file) {
        ProgressDialogUtils.getInstance().dismiss();
        if (!isFullOrMiniShowImage) {
            if (img_show_card.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                layoutParams.width = DpUtils.dip2px(this, 400);
                layoutParams.height = DpUtils.dip2px(this, 270);
                img_show_card.setLayoutParams(layoutParams);
                img_show_card.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(0, new PointF(0, 0), 0));
            }

            // onNext is ignored; only completion after the 6 second delay matters. mCurrentBean
            // must be set by then, because onComplete reads it without a null check.
            RxUtils.countdown(6, TimeUnit.SECONDS, new OnCountdownListener() {
                @Override
                public void onNext(Long l) {
                }

                @Override
                public void onComplete() {
                    rl_bottom_remote.setVisibility(View.VISIBLE);
                    String identifyObject = mCurrentBean.getIdentifyObject();
                    // These are exact string matches. An unknown role, or a differently ordered
                    // list such as "guardian,insured", reveals no tip list.
                    if ("agent".equals(identifyObject)) {
                        ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("appnt".equals(identifyObject)) {
                        ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                        ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    }
                    if (img_show_card.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                        layoutParams.height = DpUtils.dip2px(MySceneActivity.this, 180);
                        layoutParams.width = DpUtils.dip2px(MySceneActivity.this, 300);
                        img_show_card.setLayoutParams(layoutParams);
                        // The shrunken card is reloaded from mCurrentCardUrl, not from the file
                        // just shown, so that URL must belong to the same card.
                        GlideUtils.reloadImg(MySceneActivity.this, img_show_card, mCurrentCardUrl);
                    }
                }
            });

        } else {
            // A bounds-only decode reads the size without allocating pixels. The sizes are only
            // logged.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);


            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            LogUtils.d(TAG, "outWidth------->" + outWidth);
            LogUtils.d(TAG, "outHeight------->" + outHeight);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_full_certificates.getLayoutParams();
            layoutParams.width = DpUtils.dip2px(this, 500);
            layoutParams.height = DpUtils.dip2px(this, 700);
            // This is a full decode at the file's native size, and the result is kept in the
            // bitmap field.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());


            if (img_full_certificates.getVisibility() != View.VISIBLE) {
                img_full_certificates.setVisibility(View.VISIBLE);
            }
            img_full_certificates.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadImageFail() {
        ProgressDialogUtils.getInstance().dismiss();
        // The spinner opened in onLoadStart is dismissed first, so a failed load does not leave it
        // showing.
        closeFullCertificates(0);
        ToastUtils.show(this, "加载图片失败");
    }

    @Override
    public void onLoadStart() {
        ProgressDialogUtils.getInstance().showLoading(this, "加载图片中...");
    }

    /**
     * Resets every TextView in the visible tip lists to the default typeface. Hidden lists and
     * non-text children are left as they are.
     */
    private void recoveryTips() {
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            int childCount = ll_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    /**
     * Upload callbacks arrive off the UI thread, so handling is posted back to it. The URL suffix
     * picks the next step. The page image triggers creating and uploading the company image, the
     * company image triggers the server submission, and any other file goes to doRealSubmit. Any
     * uploaded name ending in either suffix follows that chain.
     */
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result, String s) {
        LogUtils.d(TAG, "上传成功---->" + result.accessUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.accessUrl.endsWith("hand4Page.jpg")) {
                    //提交抄写
                    submitSecond();
                } else if (result.accessUrl.endsWith("hand4Company.jpg")) {
                    //提交抄写完成的图片
                    submitCopyInfo();
                } else {
                    doRealSubmit(mInitSignDataResponseBean, result.accessUrl);
                }

            }
        });
    }

    /**
     * Second step of the copy chain. It reads the page image from the camera directory's copy
     * folder, writes the same pixels under the _hand4Company name and uploads that file. Both
     * names are built from mOrderSn, so it must be set and the page file must already exist there.
     */
    private void submitSecond() {
        //抄写第二个个人保单书的图片
        String subRiskpromptPage = mOrderSn + "_hand4Page.jpg";
        String cameraParentDirPath = FileUtils.getCameraParentDirPath(MySceneActivity.this);
        File personal = new File(cameraParentDirPath, "copy");
        Bitmap secondBitmap = BitmapFactory.decodeFile(personal.getAbsolutePath() + "/" + subRiskpromptPage);

        //抄写第二个公司风险告知书的图片
        String subRiskpromptCompany = mOrderSn + "_hand4Company.jpg";
        String signImagePath2 = personal.getAbsolutePath() + "/" + subRiskpromptCompany;
        File file2 = new File(signImagePath2);
        // Any file left from an earlier attempt is removed before the new one is written.
        if (file2.exists()) {
            file2.delete();
        }
        try {
            file2.createNewFile();
            BitmapUtils.bitmap2Path(secondBitmap, signImagePath2);
            if (file2.exists() && file2.length() > 0) {
                doRealUploadSignImage(signImagePath2, subRiskpromptCompany);
            } else {
                // The chain stops here, so the loading dialog opened for the upload is closed
                // before reporting.
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "本地保存签名失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(MySceneActivity.this, "保存抄写图片失败");
        }
    }

    //提交抄写
    private void submitCopyInfo() {
        UploadCopyBean uploadCopyBean = new UploadCopyBean();
        ArrayList<UploadCopyBean.ImageInfoBean> imageInfo = new ArrayList<>();
        String folder = mInitSignDataResponseBean.getData().getFolder();
        String subRiskpromptPage = mOrderSn + "_hand4Page.jpg";
        UploadCopyBean.ImageInfoBean imageInfoBean = new UploadCopyBean.ImageInfoBean();
        imageInfoBean.setOrderNumber("0");
        imageInfoBean.setSignType("64");
        // The folder is joined directly to the file name, so it must already end in its separator.
        // For example, folder "a/b/" and order "X1" give "a/b/X1_hand4Page.jpg".
        imageInfoBean.setPicPath(folder + subRiskpromptPage);
        imageInfo.add(imageInfoBean);

        String subRiskpromptCompany = mOrderSn + "_hand4Company.jpg";
        UploadCopyBean.ImageInfoBean imageInfoBean2 = new UploadCopyBean.ImageInfoBean();
        imageInfoBean2.setOrderNumber("1");
        imageInfoBean2.setSignType("hand");
        imageInfoBean2.setPicPath(folder + subRiskpromptCompany);
        imageInfo.add(imageInfoBean2);

        uploadCopyBean.setOrderSn(mOrderSn);
        uploadCopyBean.setFileId(mQueryDocumentsResponseBean.getData().getFileId());
        uploadCopyBean.setRiskpromptList(imageInfo);
        RetrofitUtils.saveRiskPromptScan(JSON.toJSONString(uploadCopyBean), new OnResultListener<UploadCopyResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(UploadCopyResponseBean response) {
                ProgressDialogUtils.getInstance().dismiss();
                LogUtils.d(TAG, "提交抄写成功");
                ToastUtils.show(MySceneActivity.this, "提交抄写成功");
                btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_can_next);
                btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_sign.setText("已提交");
                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_readed);
                tv_copy_complete_scene.setTextColor(Color.parseColor("#ff00D6A9"));
                tv_copy_complete_scene.setText("已抄写");
                // After a successful submission the copy board is disabled, so the submitted
                // handwriting cannot change.
                board_view_copy.setEnabled(false);
                updateCopyStatus();
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                // Retrying repeats only the server call and reuses the images already uploaded.
                // Cancelling leaves the screen unsubmitted.
                DialogUtils.showCommonDialog(MySceneActivity.this, msg + "，是否重新请求", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        submitCopyInfo();
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * This is also posted to the UI thread. The client exception wins when both are present. When
     * both are null, only the loading dialog is dismissed.
     */
    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.getInstance().dismiss();
                if (clientException != null) {
                    String message = clientException.getMessage().toString();
                    DialogUtils.showCommonDialog(MySceneActivity.this, message);
                } else if (serviceException != null) {
                    String message = serviceException.getMessage().toString();
                    DialogUtils.showCommonDialog(MySceneActivity.this, message);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_my;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isKeepScreenOn() {
        return true;
    }

    /**
     * The audio frame, transfer state and progress callbacks are required by the implemented
     * interfaces but do nothing here.
     */
    @Override
    public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }

    @Override
    public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }

    @Override
    public void onProgress(long currentSize, long totalSize) {

    }

    @Override
    public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {

    }

    @Override
    public void onStateChanged(TransferState state) {

    }

    private class TRTCCloudImplListener extends TRTCCloudListener {
        private WeakReference<MySceneActivity> mContext;

        public TRTCCloudImplListener(MySceneActivity activity) {
            super();
            mContext = new WeakReference<MySceneActivity>(activity);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.d(TAG, "onUserVideoAvailable userId " + userId + ", mUserCount " + mUserCount + ",available " + available);
            // mRemoteUidList keeps users in the order their video became available. Repeated
            // availability events for the same user are ignored.
            int index = mRemoteUidList.indexOf(userId);
            if (available) {
                if (index != -1) {
                    return;
                }
                mRemoteUidList.add(userId);
                refreshRemoteVideoViews();
            } else {
                if (index == -1) {
                    return;
                }
                // Rendering is stopped before the user is removed, because the refresh below hands
                // that view to the next user in the list.
                mTRTCCloud.stopRemoteView(userId);
                mRemoteUidList.remove(index);
                refreshRemoteVideoViews();
            }
        }

        /**
         * Pairs the i-th user with the i-th view. With 3 views and 2 users, views 0 and 1 show
         * video and view 2 is hidden. Users beyond the number of views get no view. Every shown
         * view is restarted, since removing a user shifts the later ones down by one view.
         */
        private void refreshRemoteVideoViews() {
            for (int i = 0; i < mRemoteViewList.size(); ++i) {
                if (i < mRemoteUidList.size()) {
                    String remoteUid = mRemoteUidList.get(i);
                    mRemoteViewList.get(i).setVisibility(View.VISIBLE);
                    LogUtils.d(TAG, "remoteUid----->" + remoteUid);
                    mTRTCCloud.startRemoteView(remoteUid, 1, mRemoteViewList.get(i));
                } else {
                    mRemoteViewList.get(i).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            MySceneActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // Only this error code leaves the room; all others are just shown as a toast. The
                // activity is read through the weak reference and may already be gone.
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
            // Only a positive result marks the agent as joined. The flag is never cleared in this
            // listener.
            if (result > 0) {
                isAgentJoined = true;
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);

        }

        @Override
        public void onRemoteUserEnterRoom(String s) {
            super.onRemoteUserEnterRoom(s);

        }

        @Override
        public void onRemoteUserLeaveRoom(String s, int i) {
            super.onRemoteUserLeaveRoom(s, i);

        }

        @Override
        public void onUserAudioAvailable(String s, boolean b) {
            super.onUserAudioAvailable(s, b);

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
        }


    }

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

    //录音被打断
    private static class BroadcastReceiverMgr extends BroadcastReceiver {
        private final String TAG = BroadcastReceiverMgr.class.getSimpleName();
        /**
         * The activity is held weakly, so a registered receiver does not keep a finished activity
         * alive.
         */
        private final WeakReference<MySceneActivity> weakReference;

        public BroadcastReceiverMgr(MySceneActivity mySceneActivity) {
            weakReference = new WeakReference<>(mySceneActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            Log.i(TAG, "[Broadcast]" + action);
            // Only phone-state broadcasts are handled, and the activity taken from the weak
            // reference may already be null.
            if (action.equals("android.intent.action.PHONE_STATE")) {
                Log.i(TAG, "[Broadcast]PHONE_STATE");
                MySceneActivity mySceneActivity = weakReference.get();
                doReceivePhone(context, mySceneActivity);
            }
        }

        /**
         * Only a ringing call counts as an interruption; other call states are ignored. The dialog
         * is shown with the broadcast's context, and confirming finishes the activity only if it
         * is still alive.
         */
        public void doReceivePhone(Context context, MySceneActivity mySceneActivity) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = tm.getCallState();
            if (callState == TelephonyManager.CALL_STATE_RINGING) {
                DialogUtils.showSingleDialog(context, "录音被打断，请重新开始录制！", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        if (mySceneActivity != null) {
                            mySceneActivity.finish();
                        }
                    }
                });
            }

        }
    }
}
