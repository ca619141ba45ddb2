package com.privalio.doublerecordingsystem.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import com.privalio.doublerecordingsystem.adapters.ImageAdapter;
import com.privalio.doublerecordingsystem.adapters.PrefaceAdapter;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsImagesResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.GpsUtil;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SignTransferUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.widgets.FlowLayout;
import com.privalio.doublerecordingsystem.widgets.photoview.PhotoView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.request.UpdateDocsReadStatusRequestBean;
import com.privalio.doublerecordingsystem.models.response.UpdateDocsReadStatusResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import java.io.File;
import java.io.IOException;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.newrealtime.CommonUtil;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import java.util.concurrent.TimeUnit;
import com.privalio.doublerecordingsystem.listeners.OnRequestResultCallback;
import com.privalio.doublerecordingsystem.models.response.GetAgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.utils.ListUtils;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloudDef;
import java.util.Map;
import java.util.Set;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.normal.GroupModel;
import com.privalio.doublerecordingsystem.realtime01.ScreenRecordService;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.ToastDialogUtils;
import java.util.Collections;
import java.util.Comparator;
import com.privalio.doublerecordingsystem.utils.TipsPopupWindowUtils;
import android.graphics.Canvas;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import android.graphics.BitmapFactory;
import com.privalio.doublerecordingsystem.models.request.SaveOrderSignRequestBean;
import com.privalio.doublerecordingsystem.models.request.UploadCopyBean;
import com.privalio.doublerecordingsystem.models.request.UploadCopyResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveOrderSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignCosSignResponseBean;
import org.java_websocket.util.Base64;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import android.net.Uri;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.models.request.QueryBlockedSwitchInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryBlockedSwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.request.GetCopyImageRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetCopyImageResponseBean;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.models.request.PostVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.PostVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import io.reactivex.Observer;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.KeyEvent;
import com.privalio.doublerecordingsystem.listeners.OnSignIntervalListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.Spanned;
import com.privalio.doublerecordingsystem.models.request.QueryDocumentsImagesRequestBean;
import com.privalio.doublerecordingsystem.models.request.SignVerifyRequestBean;
import com.privalio.doublerecordingsystem.models.response.SignVerifyResponseBean;
import com.privalio.doublerecordingsystem.utils.AudioDataSource;
import android.os.SystemClock;
import com.privalio.doublerecordingsystem.models.normal.SocketDataBean;
import com.privalio.doublerecordingsystem.utils.ViewUtils;
import com.privalio.doublerecordingsystem.listeners.OnImConnectListener;
import com.privalio.doublerecordingsystem.listeners.StatusListener;
import com.privalio.doublerecordingsystem.utils.TimUtils;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.models.request.GetDealCashValueRequestBean;
import com.privalio.doublerecordingsystem.models.response.PreviewDocumentsBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.view.MotionEvent;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.utils.ChineseToFirstCharUtil;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import java.lang.reflect.Field;
import android.graphics.drawable.Drawable;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.privalio.doublerecordingsystem.utils.Base64Util;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import android.location.Address;
import android.location.Location;
import android.widget.Toast;
import com.privalio.doublerecordingsystem.listeners.OnRequestAddressListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.tencent.cos.xml.transfer.TransferState;
import java.lang.ref.WeakReference;
import android.content.BroadcastReceiver;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * Screen for a remote recording session. The activity is the click listener for most of its views
 * and the callback target for the TRTC audio-frame and snapshot listeners and for the app's own
 * listener interfaces.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener,
        OnUploadListener, OnSnapShotListener {

    private static final String TAG = RemoteActivity.class.getSimpleName();
    /**
     * Being static, this one connection is shared by every instance of the activity and outlives
     * any single instance.
     */
    private static ServiceConnection mServiceConnection;
    /**
     * The three projection modes below are exclusive int states. mCurrentProjection starts at 2,
     * so the initial mode equals AUTO_PROJECTION.
     */
    private static final int LIMIT_SPEED_DISTANCE = 150;
    private static final int DEFAULT_PROJECTION = 0;
    private static final int HANDLE_PROJECTION = 1;
    private static final int AUTO_PROJECTION = 2;

    // Native libraries needed by the TRTC SDK
    static {
        try {
            // These loads run once, when the class is first initialised, before any instance
            // exists or any TRTC object is created in this class.
            System.loadLibrary("txsoundtouch");
            System.loadLibrary("txffmpeg");
            System.loadLibrary("liteavsdk");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    

    /**********************************************
     *
     * View 视图对象列表
     *
     ***********************************************/
    private LinearLayout ll_start_tips;
    private Button btn_start_remote;//开始录制按钮
    private Chronometer timer_remote;//计时器
    private TextClock date_remote;//当前日期
    private ImageView img_central_remote;
    private TextView tv_sign_tips_remote;
    private Button btn_show_sign_documents_remote;
    private LinearLayout ll_replay_remote;//回放
    private Button btn_next_sign_remote;
    private Button btn_next_screen;
    private Button btn_next_script_screen;
    /**
     * 重签
     */
    private Button btn_resign_sign_remote;
    /**
     * 提交签名
     */
    private Button btn_submit_sign_remote;
    private RecyclerView img_remote;
    private RecyclerView rv_remote;//话术台本
    private TextView tv_content;
    private RelativeLayout rl_bottom_remote;//底部按钮
    private LinearLayout ll_copy_text_remote;//抄录文字
    private Button btn_next_remote;//下一步
    private RelativeLayout rl_copy_remote;
    private LinearLayout ll_copy_content;
    private TextView tv_copy_complete_remote;
    private Button btn_copy_next;
    private Button btn_next_copy_remote;
    private FrameLayout fl_documents_remote;//单证
    private RelativeLayout ll_board_remote;//白板
    private FrameLayout board_container;
    private ImageView img_show_already_copy;
    /**
     * 下一个
     */
    private Button btn_next_documents_remote;
    private WebView web_view;
    private RelativeLayout ll_name_parent;
    private TextView name_remote;
    private TextView tv_status_same_frame;
    private LinearLayout ll_speed_remote;
    private RecyclerView rv_insurance_documents_remote;
    private TextView tv_time_documents_remote;/*文件阅读状态:已阅读,未阅读*/
    private LinearLayout ll_insurance_documents_remote;//投保单证
    private Button btn_back_copy_remote;
    private Button btn_resign_copy_remote;
    /**
     * 提交抄录
     */
    private Button btn_submit_copy_remote;
    private LinearLayout ll_notice_documents;//面见期间通知书
    private TextView tv_notice_documents, tv_notice_sign_tips_remote;
    private LinearLayout ll_back_remote, ll_back_remote1;
    private RelativeLayout rl_top_remote;
    private FrameLayout fl_remote;//自己人脸画面
    private LinearLayout ll_sign_tips;
    private LinearLayout ll_board_parent;
    private LinearLayout ll_board_container;
    private TextView tv_blocked;
    private LinearLayout ll_same_frame_remote;
    private TextView tv_file_counts_remote;/* 文件提示-ll_documents_tips_remote*/
    private LinearLayout ll_insured_documents_screen_my_scene;//被保人场景自己画面的单证全屏显示
    private LinearLayout ll_documents_screen_remote, ll_documents_scene;
    private TextView tv_insured_des;
    private TextView tv_desc_name;
    private RadioGroup rg_projection_choices;//全屏和非全屏的选择
    private RadioButton rb_projection, rb_handle;
    /*现金价值表*/
    private LinearLayout ll_cash_parent;/*现金价值表:展示数据*/
    private LinearLayout ll_copy_group;
    private LinearLayout ll_location_agent, ll_sign_desc, ll_notice_sign_tips_remote;
    private TextView tv_location_agent;
    private LinearLayout ll_location_agent_applicant;
    private TextView tv_location_applicant_agent;
    private ImageButton tv_close_full_certificates;
    private RecyclerView rv_cash;
    private TextView tv_enter_status_desc;
    private TextView tv_location_applicant;
    private TextView tv_location_insured;
    private LinearLayout ll_location_applicant, ll_dialog;
    private LinearLayout ll_location_insured;
    private TXCloudVideoView tx_applicant;//投保人画面
    private TXCloudVideoView tx_insured;//被保人画面
    private TXCloudVideoView tx_agent;
    private TextView tv_riskName; /*保障计划*/
    private LinearLayout ll_parent_bg_cards;//父白色半透明背景
    private LinearLayout ll_documents_screen_my_scene;//自己画面的单证全屏显示
    // 获取全景证件图片的视图控件
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_documents_tips_remote;
    private SubsamplingScaleImageView img_show_card;//展示卡片
    private PhotoView img_full_certificates;
    private Button btn_back_documents_remote;
    private TextView tv_agent_desc;
    private TextView tv_name_applicant;
    private TextView tv_name_insured;//该用户名字
    private TextView tv_name_agent;
    private Button btn_back_sign_remote;
    private TextView tv_card_tips_remote;//单证全屏，提示文字
    private TextView tv_name_applicant_agent;
    private Button btn_finish_remote;//结束回溯
    private TextView tv_tips_next_sign_remote;
    private TextView tv_id_card_face_my_scene;
    private TextView tv_id_card_back_my_scene;
    private TextView tv_id_zyz_my_scene;
    private TextView tv_id_zyz_my_scene_back;
    private RelativeLayout rl_full_certificates;
    private TextView tv_full_card_tips_scene;
    private ImageButton ib_close_tips;
    private Button btn_next_script_sign_remote;
    private TextView title_copy;
    private FlowLayout flowLayout;

    /**
     * Reset to an empty string on every switch to auto mode.
     */
    private String mSendImgUrl = "";
    private boolean isCopy = false; // true：显示已复制
    /**
     * Each character of this text is one copy step.
     */
    String text = "";//需要抄写的提示语
    private boolean isCompleteRecord = false;
    /**
     * Index of the character currently being copied, from 0 to text.length().
     */
    private int copy_index = 0;
    private boolean isStartRecord = false;
    private int speechPosition = 0;
    private boolean mAudioRouteFlag = true;

    /**********************************************
     *
     * 网络数据获取结果及相关变量
     *
     ***********************************************/
    //双录脚本信息

    private ScriptResponseBean mScriptResponseBean;
    private ScriptAdapter mScriptAdapter;
    //针对单个文本的预览播放
    private PrefaceAdapter prefaceAdapter;
    /**
     * The talk step now on screen. Its identifyObject decides which subject panel, tip text and
     * notice code the two projection buttons use.
     */
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();//将要被播放的话术可多个
    //初始化双录参数
    private InitSignDataResponseBean mInitSignDataResponseBean;
    //双录文件
    private ArrayList<Bitmap> bitmaps;
    private Bitmap mBitmap;
    //房间订单信息
    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;
    //保存双录相关数据
    private SaveVideoInfoRequestBean mSaveVideoInfoRequestBean;
    //保存图片文件和audio节点数据
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    /**********************************************
     *
     * 摄像头相关
     *
     ***********************************************/
    private int mReadPosition = 0;
    private boolean mIsFrontCamera = true;  // 当前视频画面是否为前置摄像头， 默认为 true
    /**********************************************
     *
     * 视频对象
     *
     ***********************************************/
    private TRTCCloud mTRTCCloud;
    private int mRoomId;  // 进房的房间号
    /**********************************************
     *
     * 语音播报对象
     *
     ***********************************************/
    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;//离线合成模块
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private boolean isSupportOfflineTTS;
    private String mUserId;  // 进房的用户

    /**********************************************
     *
     * 总人数
     *
     ***********************************************/
    private int mUserCount = 0;
    private boolean isCreateGroupSuccess = false;
    private boolean isArtificial = false;//是否选择人工服务
    private String applicant;
    private String insured;

    /**********************************************
     *
     * OCR识别标记
     *
     ***********************************************/
    private int ocrFlag = 0;
    /**
     * Defaults to true, so steps that never run OCR are not marked as failed.
     */
    private boolean isOcrSuccess = true;//本次流程OCR是否成功(默认成功)

    /**********************************************
     *
     * 边框标记
     *
     ***********************************************/
    private int mBoarderFlag = 0;
    private boolean isSpeechRecogniseSuccess = false;//本次流程录音机识别是否成功
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();//质检结果
    private String mRecogniseText;

    /**********************************************
     *
     * 评估相关对应评分项数据
     *
     ***********************************************/
    private int mGroupPosition = 0;
    private int mChildPosition = 0;//子项位置
    private String insured_userId = "";
    private String applicant_userId = "";
    private String insuredName = "";
    private String applicantName = "";
    private String mAddress = "";
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    /**
     * Whose video the snapshot loop captures. Null, or a value equal to mOrderSn, means the local
     * video.
     */
    private String mCurrentSnatUserId;  /*正在截屏的该用户的Id*/
    /**********************************************
     *
     * 抓取参数
     *
     ***********************************************/
    private String comCode;
    private String confNo;
    private String mOrderSn;  // 订单号
    private String mContNo;
    private String riskName;
    private String insuranceCompany;
    /**
     * Starts as an empty string rather than null, so signNext takes its id branches before any
     * snapshot target is set.
     */
    private String mTempCurrentSnatUserId = "";
    // 代理人证件影像地址
    private String mCardFrontUrl = "";
    private String mCardBackUrl = "";
    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";
    private String mCurrentCardUrl = "";
    private boolean isUploadCards = false;
    private String[] mIdentifyObjects;
    private String[] mIdentityTypes;
    private ArrayList<ExpandableGroupEntity> mExpandableGroups;
    private ExpandableAdapter mExpandableAdapter;
    /**
     * These join flags are volatile, so a write on one thread is seen by reads on any other thread
     * without extra locking. Compound check-then-set steps are still not atomic.
     */
    private volatile boolean isApplicantJoined = false;
    private volatile boolean isInsuredJoined = false;
    private volatile boolean isAgentJoined = false;
    //双录小程序
    private String mSourceFlag;

    private List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> mCashValueList; /*现金价值表中数据*/
    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;
    private CashAdapter mCashAdapter;


    /**********************************************
     *
     * 离线模式
     *
     ***********************************************/
    private boolean isOfflineMode = false;

    private HashMap<String, ArrayList<String>> mRemoteDocumentHashMap;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private List<QueryDocumentsImagesResponseBean.DataBean> mDocumentImages = new ArrayList<>();
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    /**
     * The map holds the document items of each typeCode group, sorted by showOrder. It is filled
     * by putDocumentUrl.
     */
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    private ImageAdapter mImageAdapter;
    private List<String> mRemoteUidList;
    private List<TXCloudVideoView> mRemoteViewList;
    /**
     * -1 means no document-level back step is pending; signBack sends notice 1 in that case.
     */
    private int mDocumentBack = -1;
    //是否自动返回
    private boolean isAutoShowDocuments = true;
    /**
     * Set on each showSignRemote from whether the current child entity needs a signature and has
     * one.
     */
    private boolean isAlreadySigned = false;
    /**
     * Read by the sign countdown. Once true, the next tick stops the countdown without showing the
     * back button.
     */
    private boolean isSignBoardInitSuccess = false;
    private boolean isCopyBoardInitSuccess = false;
    private boolean isFullOrMiniShowImage = false;
    /**
     * When true, the unsigned-document check is skipped.
     */
    private boolean isPreviewDocuments = false;  // 是否是预览文档
    /**
     * Blocks leaving a document step while false. It starts as true.
     */
    private boolean isCompleteWaitTime = true;
    private String currentFileId;//客户端当前要显示的pdf图片用
    private String fileName;
    //当前证件类型
    private int mCurrentType = 0;
    /**
     * This starts at 2 (AUTO_PROJECTION), not at DEFAULT_PROJECTION.
     */
    private int mCurrentProjection = 2;
    private long mBeginTime;
    private String mCompleteTime;
    private boolean isAutoShowCopyText = false;
    //是否共享被保人
    private boolean isShareInsured;
    private boolean is_bulu;
    //语速调整
    private int speedMode = 1;
    private boolean isAutoShowCertificates = false;//自动展示证件
    private int defaultParentFlag = 0;
    private int mInitFlag = -1;

    private String mApplicantCertificatesBackUrl;  // 投保人身份证反面原件
    private String mApplicantCertificatesFrontUrl;  // 投保人身份证正面原件
    private String mCustodianCertificatesFrontUrl;  // 监护人身份证正面原件
    private String mCustodianCertificatesBackUrl;  // 监护人身份证反面原件
    private String mInsuredCertificatesFrontUrl;  // 被保人身份证正面原件
    private String mInsuredCertificatesBackUrl;  // 被保人身份证反面原件
    private String mApplicantSignUrl;
    private String filePath;
    private DataOutputStream dataOutputStream;
    //是否是简易版
    private String simpleFlag;
    private BroadcastReceiverMgr mBroadcastReceiver;
    private SignTransferUtils mTransferUtils;
    private ArrayList<String> tips;

    private int index = 1;
    /**
     * Volatile, so a write on one thread is seen by any other thread that reads it.
     */
    private volatile boolean isRecof = false;
    private String manager;
    /**
     * This intent is kept so that release() can stop the service on Android Q and later. It is
     * then set to null.
     */
    Intent intent;
    Disposable interval;
   /**
     * Static, so the value is shared by every instance of this activity; readyUIForFirstScript
     * sets it to 30 or 45 from speedMode.
     */
   private static int MOVE_DISTANCE = 30;

    /**
     * Holds the subscription that is disposed before each new reading starts.
     */
    private Disposable mDisposable = null;
    private boolean isFirstInitOffLineFailed = true;

    private String mAgentCity = "";
    private String mApplicantCity = "";
    private String mInsuredCity = "";
    private String mAgentProvince = "";
    private String mApplicantProvince = "";
    private String mInsuredProvince = "";
    //角色
    private String mRole = "";
    private LinearLayout ll_status_copy_remote;

    private LocationService locationService;
    //是否开启域定位
    private boolean locationStatus;

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix or a server-side error is ignored silently. Earlier province, city and
            // address values stay in place, and no notification is sent.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                String province = location.getProvince();
                // Without a province nothing is updated. All agent and role fields keep their
                // previous values, and only a toast is shown.
                if (StrUtils.isEmpty(province)) {
                    ToastUtils.show(RemoteActivity.this, "获取位置失败");
                    return;
                }
                mAgentProvince = province;
                ll_location_agent.setVisibility(View.VISIBLE);
                tv_name_agent.setText(SPUtils.getString(RecordApplication.getContext(), "currentName"));
                String city = location.getCity();
                mAgentCity = city;
                // For provinces that GpsUtil treats as municipalities, the province alone is shown
                // and stored. Otherwise the text is "province-city", so both the label and
                // mAddress always use the same format.
                if (GpsUtil.isMunicipalities(province)) {
                    tv_location_agent.setText(province);
                    mAddress = province;
                } else {
                    tv_location_agent.setText(province + "-" + city);
                    mAddress = province + "-" + city;
                }
                // mCode is read each time a fix arrives, not when the listener is created. So it
                // only needs to be set before location updates start, even though it is declared
                // below.
                if ("4".equals(mCode) || "6".equals(mCode)) {
                    mApplicantCity = city;
                    mApplicantProvince = province;
                }

                // Code "6" also copies the agent's position to the applicant fields above. Code
                // "5" copies it to the insured fields. Any other code leaves both untouched.
                if ("5".equals(mCode)) {
                    mInsuredCity = city;
                    mInsuredProvince = province;
                }

                if ("6".equals(mCode)) {
                    // This branch only ever makes the row visible and never hides it again. Later
                    // fixes just refresh the name and address text.
                    if (ll_location_agent_applicant.getVisibility() != View.VISIBLE) {
                        ll_location_agent_applicant.setVisibility(View.VISIBLE);
                    }
                    tv_name_applicant_agent.setText(applicant);
                    tv_location_applicant_agent.setText(mAddress);
                }

                // This is sent last, so the province, city and address fields are already updated
                // when the notification is built.
                noticeMiniProgram(9, "agent");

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
    private String mCode;

    /**
     * Reinterprets raw 16-bit little-endian PCM bytes as signed samples, two bytes per short. For
     * example, {0x34, 0x12} becomes 0x1234 = 4660, and {0xFF, 0xFF} becomes -1. With an odd length
     * the last byte is dropped, because the array holds bytes.length / 2 entries. A null input
     * returns null, and an empty array returns an empty array.
     */
    public static short[] bytesToShort(byte[] bytes) {
        if (null == bytes) {
            return null;
        }
        short[] res = new short[bytes.length / 2];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        // The byte order must be set before asShortBuffer(), because the view takes its order from
        // the buffer at creation. The default big-endian order would swap every sample.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(res);
        return res;
    }

    /**
     * Kept so the poll can stop itself once the copy is marked "Y".
     */
    Disposable countdown = null;
    private boolean isSlideBottomForCashList = false;
    //判断是否显示科学展示切换视图
    boolean isShowSwitchView = false;
    private boolean isShowCustodian = false;
    /**
     * Keyed map, so showing the same certificate twice does not raise the size that
     * judgeNextCertificateOrScript compares against.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();
    private float oldScrollY = 0.0F;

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
        // The board height is what the copy area leaves after its group header. For example, a 900
        // px content area with a 140 px group gives 760. Both views must already be bound, or this
        // throws.
        int height = ll_copy_content.getHeight() - ll_copy_group.getHeight();
        LogUtils.d(TAG, "height---->" + height);
        // Before layout both heights can be 0, giving 0 or a negative value. Only a positive
        // result is passed on, so a later focus event can still supply a valid height.
        if (height > 0) {
            BoardUtils.getInstance().setBitmapWidthAndHeight(height);
        }
    }

    /**
     * Each showSignRemote call assigns a new countdown here. The countdown clears this field
     * itself when it stops.
     */
    Disposable signCountdown;

    /**
     * Binds every view and registers the click listeners. Buttons kept only as locals, such as
     * cancel screen, close tips, switch camera and close dialog, are looked up here just to attach
     * their listener.
     */
    @Override
    public void initView() {
        UIUtils.hideActionBar(this);
        // Hands this activity to the IM singleton and registers it with ActivityManager before any
        // view is bound.
        IMUtils.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(this);
        // Both lists must exist before the applicant and insured video views are appended further
        // down.
        mRemoteUidList = new ArrayList<>();
        mRemoteViewList = new ArrayList<>();
        rl_top_remote = (RelativeLayout) findViewById(R.id.rl_top_remote);
        rl_bottom_remote = (RelativeLayout) findViewById(R.id.rl_bottom_remote);
        tv_status_same_frame = (TextView) findViewById(R.id.tv_status_same_frame);
        rv_remote = (RecyclerView) findViewById(R.id.rv_remote);
        rv_insurance_documents_remote = (RecyclerView) findViewById(R.id.rv_insurance_documents_remote);
        ll_documents_scene = (LinearLayout) findViewById(R.id.ll_documents_scene);
        ll_status_copy_remote = (LinearLayout) findViewById(R.id.ll_status_copy_remote);
        ll_copy_content = (LinearLayout) findViewById(R.id.ll_copy_content);
        web_view = (WebView) findViewById(R.id.web_view);
        ll_status_copy_remote.setOnClickListener(this);
        btn_start_remote = (Button) findViewById(R.id.btn_start_remote);
        btn_next_remote = (Button) findViewById(R.id.btn_next_remote);
        btn_finish_remote = (Button) findViewById(R.id.btn_finish_remote);
        ll_insurance_documents_remote = (LinearLayout) findViewById(R.id.ll_insurance_documents_remote);
        ll_speed_remote = (LinearLayout) findViewById(R.id.ll_speed_remote);
        ll_replay_remote = (LinearLayout) findViewById(R.id.ll_replay_remote);
        ll_back_remote = (LinearLayout) findViewById(R.id.ll_back_remote);
        date_remote = (TextClock) findViewById(R.id.date_remote);
        ll_same_frame_remote = (LinearLayout) findViewById(R.id.ll_same_frame_remote);
        timer_remote = (Chronometer) findViewById(R.id.timer_remote);
        fl_documents_remote = (FrameLayout) findViewById(R.id.fl_documents_remote);
        img_remote = (RecyclerView) findViewById(R.id.img_remote);
        Button btn_cancel_screen = (Button) findViewById(R.id.btn_cancel_screen);
        btn_next_screen = (Button) findViewById(R.id.btn_next_screen);
        btn_next_script_screen = (Button) findViewById(R.id.btn_next_script_screen);
        btn_cancel_screen.setOnClickListener(this);
        btn_next_screen.setOnClickListener(this);
        btn_next_script_screen.setOnClickListener(this);
        btn_resign_sign_remote = (Button) findViewById(R.id.btn_resign_sign_remote);
        btn_submit_sign_remote = (Button) findViewById(R.id.btn_submit_sign_remote);
        btn_next_script_sign_remote = (Button) findViewById(R.id.btn_next_script_sign_remote);
        btn_submit_copy_remote = (Button) findViewById(R.id.btn_submit_copy_remote);
        btn_resign_copy_remote = (Button) findViewById(R.id.btn_resign_copy_remote);
        btn_next_copy_remote = (Button) findViewById(R.id.btn_next_copy_remote);

        btn_resign_sign_remote.setOnClickListener(this);
        btn_submit_sign_remote.setOnClickListener(this);
        btn_next_script_sign_remote.setOnClickListener(this);
        btn_submit_copy_remote.setOnClickListener(this);
        btn_resign_copy_remote.setOnClickListener(this);
        btn_next_copy_remote.setOnClickListener(this);

        ll_notice_documents = (LinearLayout) findViewById(R.id.ll_notice_documents);
        tv_notice_documents = (TextView) findViewById(R.id.tv_notice_documents);
        tv_enter_status_desc = (TextView) findViewById(R.id.tv_enter_status_desc);
        btn_back_documents_remote = (Button) findViewById(R.id.btn_back_documents_remote);
        btn_show_sign_documents_remote = (Button) findViewById(R.id.btn_show_sign_documents_remote);
        tv_notice_sign_tips_remote = (TextView) findViewById(R.id.tv_notice_sign_tips_remote);
        ll_notice_sign_tips_remote = (LinearLayout) findViewById(R.id.ll_notice_sign_tips_remote);
        btn_next_documents_remote = (Button) findViewById(R.id.btn_next_documents_remote);
        tv_time_documents_remote = (TextView) findViewById(R.id.tv_time_documents_remote);
        ll_copy_group = (LinearLayout) findViewById(R.id.ll_copy_group);
        tv_agent_desc = (TextView) findViewById(R.id.tv_agent_desc);
        tx_applicant = (TXCloudVideoView) findViewById(R.id.tx_applicant);
        tx_insured = (TXCloudVideoView) findViewById(R.id.tx_insured);
        tx_agent = (TXCloudVideoView) findViewById(R.id.tx_agent);
        ll_location_agent_applicant = (LinearLayout) findViewById(R.id.ll_location_agent_applicant);
        tv_name_applicant_agent = (TextView) findViewById(R.id.tv_name_applicant_agent);
        tv_location_applicant_agent = (TextView) findViewById(R.id.tv_location_applicant_agent);
        img_central_remote = (ImageView) findViewById(R.id.img_central_remote);
        name_remote = (TextView) findViewById(R.id.name_remote);
        tv_desc_name = (TextView) findViewById(R.id.tv_desc_name);
        ll_name_parent = (RelativeLayout) findViewById(R.id.ll_name_parent);
        ll_sign_desc = (LinearLayout) findViewById(R.id.ll_sign_desc);
        tv_copy_complete_remote = (TextView) findViewById(R.id.tv_copy_complete_remote);
        ll_cash_parent = (LinearLayout) findViewById(R.id.ll_cash_parent);
        rv_cash = (RecyclerView) findViewById(R.id.rv_cash);
        tv_riskName = (TextView) findViewById(R.id.tv_riskName);
        ll_location_agent = (LinearLayout) findViewById(R.id.ll_location_agent);
        ll_location_applicant = (LinearLayout) findViewById(R.id.ll_location_applicant);
        ll_location_insured = (LinearLayout) findViewById(R.id.ll_location_insured);
        tv_name_agent = (TextView) findViewById(R.id.tv_name_agent);
        tv_location_agent = (TextView) findViewById(R.id.tv_location_agent);
        tv_name_applicant = (TextView) findViewById(R.id.tv_name_applicant);
        tv_location_applicant = (TextView) findViewById(R.id.tv_location_applicant);
        tv_name_insured = (TextView) findViewById(R.id.tv_name_insured);
        tv_insured_des = (TextView) findViewById(R.id.tv_insured_des);
        tv_location_insured = (TextView) findViewById(R.id.tv_location_insured);
        fl_remote = (FrameLayout) findViewById(R.id.fl_remote);
        tv_blocked = (TextView) findViewById(R.id.tv_blocked);
        tv_sign_tips_remote = (TextView) findViewById(R.id.tv_sign_tips_remote);
        tv_card_tips_remote = (TextView) findViewById(R.id.tv_card_tips_remote);
        ll_documents_tips_remote = (LinearLayout) findViewById(R.id.ll_documents_tips_remote);
        tv_file_counts_remote = (TextView) findViewById(R.id.tv_file_counts_remote);

        ImageButton ib_close_next_tips_remote = (ImageButton) findViewById(R.id.ib_close_next_tips_remote);
        btn_back_sign_remote = (Button) findViewById(R.id.btn_back_sign_remote);
        btn_next_sign_remote = (Button) findViewById(R.id.btn_next_sign_remote);
        tv_tips_next_sign_remote = (TextView) findViewById(R.id.tv_tips_next_sign_remote);
        ll_start_tips = (LinearLayout) findViewById(R.id.ll_start_tips);
        ImageButton ib_close_start_tips = (ImageButton) findViewById(R.id.ib_close_start_tips);

        // Index 0 is the applicant view and index 1 the insured view. tx_agent is bound and
        // clickable but is never added to this list.
        mRemoteViewList.add(tx_applicant);
        mRemoteViewList.add(tx_insured);
        // Read only for the debug log.
        String userId = tx_insured.getUserId();
        LogUtils.d(TAG, "被保人UserID-----》" + userId);
        board_container = (FrameLayout) findViewById(R.id.board_container);
        ll_board_parent = (LinearLayout) findViewById(R.id.ll_board_parent);
        title_copy = (TextView) findViewById(R.id.title_copy);
        img_show_card = (SubsamplingScaleImageView) findViewById(R.id.img_show_card);
        ll_documents_screen_my_scene = (LinearLayout) findViewById(R.id.ll_documents_screen_my_scene);

        tv_id_card_face_my_scene = (TextView) findViewById(R.id.tv_id_card_face_my_scene);
        tv_id_card_back_my_scene = (TextView) findViewById(R.id.tv_id_card_back_my_scene);
        tv_id_zyz_my_scene = (TextView) findViewById(R.id.tv_id_zyz_my_scene);
        tv_id_zyz_my_scene_back = (TextView) findViewById(R.id.tv_id_zyz_my_scene_back);
        ll_documents_screen_remote = (LinearLayout) findViewById(R.id.ll_documents_screen_remote);
        btn_copy_next = (Button) findViewById(R.id.btn_copy_next);
        rl_copy_remote = (RelativeLayout) findViewById(R.id.rl_copy_remote);
        ll_board_remote = (RelativeLayout) findViewById(R.id.ll_board_remote);
        rl_full_certificates = (RelativeLayout) findViewById(R.id.rl_full_certificates);
        img_full_certificates = (PhotoView) findViewById(R.id.img_full_certificates);

        tv_id_card_face_my_scene.setOnClickListener(this);
        tv_id_card_back_my_scene.setOnClickListener(this);
        tv_id_zyz_my_scene.setOnClickListener(this);
        tv_id_zyz_my_scene_back.setOnClickListener(this);
        btn_start_remote.setOnClickListener(this);
        btn_next_remote.setOnClickListener(this);
        btn_finish_remote.setOnClickListener(this);
        ll_insurance_documents_remote.setOnClickListener(this);
        ll_speed_remote.setOnClickListener(this);
        btn_back_documents_remote.setOnClickListener(this);
        ll_replay_remote.setOnClickListener(this);
        ll_back_remote.setOnClickListener(this);
        btn_next_documents_remote.setOnClickListener(this);
        btn_show_sign_documents_remote.setOnClickListener(this);
        tx_agent.setOnClickListener(this);
        tx_applicant.setOnClickListener(this);
        tx_insured.setOnClickListener(this);

        ll_documents_scene.setOnClickListener(this);
        ib_close_next_tips_remote.setOnClickListener(this);
        btn_back_sign_remote.setOnClickListener(this);
        btn_next_sign_remote.setOnClickListener(this);
        ib_close_start_tips.setOnClickListener(this);
        btn_copy_next.setOnClickListener(this);
        //关闭弹窗提示点击事件
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_full_card_tips_scene = (TextView) findViewById(R.id.tv_full_card_tips_scene);
        Button btn_close_dialog = (Button) findViewById(R.id.btn_close_dialog);
        // Handled inline rather than through onClick(this); it only hides the dialog overlay.
        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_dialog.setVisibility(View.GONE);
                // The analytics click report is sent after the click is handled; both radio
                // handlers end with the same call.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        ll_copy_text_remote = (LinearLayout) findViewById(R.id.ll_copy_text_remote);

        btn_back_copy_remote = (Button) findViewById(R.id.btn_back_copy_remote);
        btn_back_copy_remote.setOnClickListener(this);
        ImageButton ib_switch_camera_remote = (ImageButton) findViewById(R.id.ib_switch_camera_remote);
        ib_switch_camera_remote.setOnClickListener(this);
        ll_sign_tips = (LinearLayout) findViewById(R.id.ll_sign_tips);
        ib_close_tips = (ImageButton) findViewById(R.id.ib_close_tips);
        ib_close_tips.setOnClickListener(this);
        img_show_already_copy = (ImageView) findViewById(R.id.img_show_already_copy);
        ll_applicant_documents_screen_my_scene = (LinearLayout) findViewById(R.id.ll_applicant_documents_screen_my_scene);
        ll_insured_documents_screen_my_scene = (LinearLayout) findViewById(R.id.ll_insured_documents_screen_my_scene);

        tv_close_full_certificates = (ImageButton) findViewById(R.id.tv_close_full_certificates);
        tv_close_full_certificates.setOnClickListener(this);

        rg_projection_choices = (RadioGroup) findViewById(R.id.rg_projection_choices);
        ll_parent_bg_cards = (LinearLayout) findViewById(R.id.ll_parent_bg_cards);
        rb_handle = (RadioButton) findViewById(R.id.rb_handle);
        rb_projection = (RadioButton) findViewById(R.id.rb_projection);
        // Handheld mode. Sets mCurrentProjection to 1, hides every subject panel, and shows the
        // remote documents panel and the background cards. It then shows the one panel that
        // matches identifyObject and sends notice 17 with that subject's code. Codes are "agent" →
        // "01", "appnt" → "02", "insured" → "03" and "insured,guardian" → "04"; the last reuses
        // the insured panel but keeps its own code.
        rb_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(RemoteActivity.this, "切换【手持】成功");
                mCurrentProjection = 1;
                img_show_card.setVisibility(View.GONE);
                // All three subject panels are hidden before one is shown again below, so after
                // the switch at most one of them is visible.
                if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
                    ll_documents_screen_my_scene.setVisibility(View.GONE);
                }
                if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
                    ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
                }
                if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
                    ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
                }
                if (ll_documents_screen_remote.getVisibility() != View.VISIBLE) {
                    ll_documents_screen_remote.setVisibility(View.VISIBLE);
                }
                // mCurrentBean is read without a null check, so a talk must be assigned before
                // either radio button can be clicked.
                String identifyObject = mCurrentBean.getIdentifyObject();
                // The background cards are shown in handheld mode and hidden in auto mode.
                ll_parent_bg_cards.setVisibility(View.VISIBLE);
                // Exact string match with the literal first, so a null or unknown identifyObject
                // matches no branch. Then no panel is shown and no notice is sent, yet the mode is
                // still switched and recoveryButtonStatus still runs.
                if ("agent".equals(identifyObject)) {
                    tv_card_tips_remote.setText("请出示营销人员身份证正反面及执业证正反面，并分别面向镜头展示，各保持5秒以上");
                    ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    noticeMiniProgram(17, "01");

                } else if ("appnt".equals(identifyObject)) {
                    tv_card_tips_remote.setText("请出示投保人有效身份证明正反及反面，并分别面向镜头展示，各保持5秒以上");
                    ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    noticeMiniProgram(17, "02");
                } else if ("insured".equals(identifyObject)) {
                    tv_card_tips_remote.setText("请出示被保人有效身份证明正反及反面，并分别面向镜头展示，各保持5秒以上");
                    ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    noticeMiniProgram(17, "03");
                } else if ("insured,guardian".equals(identifyObject)) {
                    tv_card_tips_remote.setText("请出示被保人及监护人有效身份证明正反及反面，并分别面向镜头展示，各保持5秒以上");
                    ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    noticeMiniProgram(17, "04");
                }
                // Runs last, after the mode, the panels and the tip text have been updated; the
                // auto handler keeps the same order.
                recoveryButtonStatus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Auto mode. Sets mCurrentProjection to 2, hides the card image and the background cards,
        // and clears mSendImgUrl. It then shows the panel for the current subject and sends notice
        // 13 with that subject's code.
        rb_projection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(RemoteActivity.this, "切换【自动】成功");
                mCurrentProjection = 2;

                img_show_card.setVisibility(View.GONE);
                ll_parent_bg_cards.setVisibility(View.GONE);
                if (ll_documents_screen_remote.getVisibility() == View.GONE) {
                    ll_documents_screen_remote.setVisibility(View.VISIBLE);
                }

                // Switching to auto mode drops any image URL kept so far; handheld mode leaves
                // mSendImgUrl as it is.
                mSendImgUrl = "";
                String identifyObject = mCurrentBean.getIdentifyObject();
                if ("agent".equals(identifyObject)) {
                    ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    tv_card_tips_remote.setText("请销售人员选择相关证件进行展示");
                    noticeMiniProgram(13, "01");
                } else if ("appnt".equals(identifyObject)) {
                    ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    tv_card_tips_remote.setText("请投保人选择相关证件进行展示");
                    noticeMiniProgram(13, "02");
                } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                    ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    tv_card_tips_remote.setText("请被保人选择相关证件进行展示");
                    noticeMiniProgram(13, "03");
                }
                recoveryButtonStatus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * Resets bold text back to the default typeface in the panel that belongs to the current
     * talk's speaker.
     */
    private void recoveryButtonStatus() {
        // Without a current talk there is no panel to reset.
        if (mCurrentBean == null) return;
        String identifyObject = mCurrentBean.getIdentifyObject();
        if ("appnt".equals(identifyObject)) {
            for (int i = 0; i < ll_applicant_documents_screen_my_scene.getChildCount(); i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
            for (int i = 0; i < ll_insured_documents_screen_my_scene.getChildCount(); i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("agent".equals(identifyObject)) {
            for (int i = 0; i < ll_documents_screen_my_scene.getChildCount(); i++) {
                View childAt = ll_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    public void registerIt() {
        Log.i(TAG, "registerIt");
        unregisterIt();
        // Listens for phone state changes while this screen is registered.
        mBroadcastReceiver = new BroadcastReceiverMgr(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); //添加监听电话状态改变
        //setPriority 设置优先级 ，最高为Integer的最大值即2147483647
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void unregisterIt() {
        Log.i(TAG, "unregisterIt");
        // unregisterReceiver throws if the receiver is not registered, so each call must follow a
        // matching registerIt.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void updateReadStatus(String fileId) {

        LogUtils.d(TAG, "fileId---ffff--->" + fileId);


        UpdateDocsReadStatusRequestBean updateDocsReadStatusRequestBean = new UpdateDocsReadStatusRequestBean();
        updateDocsReadStatusRequestBean.setFileId(fileId);
        // The read flag is always sent as "Y"; this request never marks a file unread.
        updateDocsReadStatusRequestBean.setReadFlag("Y");
        String json = JSON.toJSONString(updateDocsReadStatusRequestBean);

        LogUtils.d(TAG, "json------->" + json);
        RetrofitUtils.updateDocsReadStatus(json, new OnResultListener<UpdateDocsReadStatusResponseBean>() {

            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新阅读状态中...");
            }

            @Override
            public void onSuccess(UpdateDocsReadStatusResponseBean updateDocsReadStatusResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();

                if (mExpandableAdapter != null && mExpandableGroups != null && !mExpandableGroups.isEmpty()) {
                    ExpandableGroupEntity tempExpandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                    ArrayList<ChildEntity> children = tempExpandableGroupEntity.getChildren();
                    //如果此组下有一个文件，点击直接设为已读
                    if (children.size() == 1) {
                        tempExpandableGroupEntity.setRead(true);
                        mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                    } else {
                        ChildEntity childEntity = children.get(mChildPosition);
                        childEntity.setRead(true);

                        // With several files, the group turns read only once every child is read,
                        // e.g. 2 of 3 read leaves the group unread.
                        boolean isRead = true;
                        for (int i = 0; i < children.size(); i++) {
                            ChildEntity childEntity1 = children.get(i);
                            LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isRead());
                            if (!childEntity1.isRead()) {
                                isRead = false;
                                break;
                            }
                        }

                        if (isRead) {
                            tempExpandableGroupEntity.setRead(true);
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialDialog(RemoteActivity.this, "再次更新", "取消", message, new OnDialogListener() {

                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // Retrying resends the same fileId and shows the loading dialog again; the
                        // user can retry any number of times.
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

    private void addViews() {
        // A null or empty text leaves the title and the flow layout unchanged.
        if (StrUtils.isEmpty(text)) return;
        // The total is the character count, e.g. "风险提示" shows (1/4) and builds 4 cells.
        title_copy.setText("请抄录风险提示语录(1/" + text.length() + ")");

        List<String> copyList = new ArrayList<>();
        imageViews = new ArrayList<>();
        textViews = new ArrayList<>();
        bitmaps = new ArrayList<>();

        // Height 0 with weight 7 lets the parent's weight sum decide the height of the flow
        // layout.
        ViewGroup.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7);
        ((LinearLayout.LayoutParams) wrapParams).gravity = Gravity.CENTER_HORIZONTAL;
        flowLayout.setLayoutParams(wrapParams);

        //将文本内容放到适合长度的数组中
        for (int i = 0; i < text.length(); i++) {
            if ((i + 1) <= text.length()) {
                String result = text.substring(i, i + 1);
                copyList.add(result);
            }
        }

        // Sizes and margins here are in pixels, not dp.
        LinearLayout.LayoutParams tvParent = new LinearLayout.LayoutParams(60, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParent.gravity= Gravity.CENTER;
        tvParent.setMargins(5, 0, 5, 0);

        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(60, 60);
        imgParams.setMargins(5, 5, 5, 0);


        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.setMargins(0, 5, 0, 0);

        if (null != flowLayout) {
            flowLayout.removeAllViews();
        }

        //循环插入view
        for (int i = 0; i < copyList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(parentParams);

            TextView textView = new TextView(this);
            textView.setText(copyList.get(i));
            Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
            textView.setTypeface(tf);
            // Only the first cell starts with the selected background, marking the character to
            // copy first.
            if (i == 0) {
                textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(tvParent);
            textViews.add(textView);

            ImageView imageView = new ImageView(this);
            imageView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_copy));
            imageView.setLayoutParams(imgParams);
            imageView.setImageBitmap(null);
            imageViews.add(imageView);

            linearLayout.addView(textView);
            linearLayout.addView(imageView);

            flowLayout.addView(linearLayout);
        }

        // The per-character files are prepared only when mCode is "4" or "6"; any other code, or
        // null, skips them.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            // Prepare an empty png file per character in the "copy" directory
            String cameraParentDirPath = FileUtils.getCameraParentDirPath(this);
            File vagueFile = new File(cameraParentDirPath, "copy");
            if (!vagueFile.exists()) {
                vagueFile.mkdirs();
            }
            for (int i = 0; i < copyList.size(); i++) {
                try {
                    // File names follow the cell index, so copy/i.png pairs with textViews and
                    // imageViews at position i; "风险" gives 0.png and 1.png.
                    String sonPath = vagueFile.getAbsolutePath() + "/" + i + ".png";
                    LogUtils.d(TAG, "sonPath---->" + sonPath);
                    File avatarFile = new File(sonPath);
                    // Any file left from an earlier run is replaced by an empty one, so every file
                    // starts with zero bytes.
                    if (avatarFile.exists()) {
                        avatarFile.delete();
                    }
                    avatarFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent must carry a "bundle" with a "script" parcelable, because its tips and
            // business number are read at once.
            Bundle bundle = intent.getBundleExtra("bundle");
            mScriptResponseBean = bundle.getParcelable("script");


            String prompt = mScriptResponseBean.getData().getTips().getPrompt();

            if (!StrUtils.isEmpty(prompt)) {
                ll_dialog.setVisibility(View.VISIBLE);
                tv_content.setText(prompt);
            } else {
                ll_dialog.setVisibility(View.GONE);
            }

            mCode = intent.getStringExtra("code");
            LogUtils.d(TAG, "mCode------>" + mCode);
            if ("4".equals(mCode)) {
                tv_agent_desc.setText("营销员（投保人）：");
            } else if ("5".equals(mCode)) {
                tv_agent_desc.setText("营销员（被保人）：");
            } else if ("6".equals(mCode)) {
                ll_location_agent_applicant.setVisibility(View.VISIBLE);
            } else {
                tv_agent_desc.setText("营销员：");
            }

            mContNo = mScriptResponseBean.getData().getBussNo();

            mSourceFlag = intent.getStringExtra("sourceFlag");

            LogUtils.d(TAG, "mContNo---->" + mContNo);
            mOrderSn = intent.getStringExtra("orderSn");

            // The roomId extra must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException.
            mRoomId = Integer.parseInt(intent.getStringExtra("roomId"));

            locationStatus = intent.getBooleanExtra("locationStatus", true);

            applicant = intent.getStringExtra("applicant");

            insured = intent.getStringExtra("insured");

            mRemoteDocumentHashMap = (HashMap<String, ArrayList<String>>) intent.getSerializableExtra("document");

            confNo = intent.getStringExtra("confNo");

            comCode = intent.getStringExtra("comCode");

            riskName = intent.getStringExtra("riskName");

            // The order number doubles as this user's id for the room and for the board signature.
            mUserId = mOrderSn;

            isShareInsured = intent.getBooleanExtra("isShareInsured", false);

            String applicantUserId = intent.getStringExtra("applicantUserId");

            LogUtils.d(TAG, "applicantUserId------>" + applicantUserId);

            // For codes "4" and "6" the applicant shares this device's user id. Otherwise the id
            // comes from the intent, but only while the field is still empty, and it starts as "".
            if ("4".equals(mCode) || "6".equals(mCode)) {
                applicant_userId = mOrderSn;
            } else {
                if (!TextUtils.isEmpty(applicant_userId)) {

                } else {
                    applicant_userId = applicantUserId;
                }
            }

            simpleFlag = intent.getStringExtra("simpleFlag");

            // With simpleFlag "1", insured_userId is left for the managerUserId branch below
            // instead of taking insuredUserId.
            if ("1".equals(simpleFlag)) {

            } else {
                String insuredUserId = intent.getStringExtra("insuredUserId");

                LogUtils.d(TAG, "insuredUserId------>" + insuredUserId);

                if (!TextUtils.isEmpty(insured_userId)) {

                } else {
                    insured_userId = insuredUserId;
                }
            }

            Bundle bundle1 = intent.getBundleExtra("bundle1");
            mQueryRoomPolicyByOrderSnResponseBean =
                    bundle1.getParcelable("must");

            insuranceCompany = intent.getStringExtra("insuranceCompany");


            is_bulu = intent.getBooleanExtra("is_bulu", false);

            isOfflineMode = intent.getBooleanExtra("isSupportOfflineTTS", false);

            // Both fields hold the same intent value, so offline TTS support and offline mode
            // always agree after this call.
            isSupportOfflineTTS = isOfflineMode;


            if ("1".equals(simpleFlag)) {
                manager = intent.getStringExtra("manager");
                String managerUserId = intent.getStringExtra("managerUserId");

                if (!TextUtils.isEmpty(insured_userId)) {

                } else {
                    insured_userId = managerUserId;
                }

                if (!StrUtils.isEmpty(manager)) {
                    tv_enter_status_desc.setText("请确认保险销售服务专员、客户经理和投保人是否都进入远程录制！");
                } else {
                    tv_enter_status_desc.setText("请确认保险销售服务专员和投保人是否都进入远程录制！");
                }
            }

            if (isOfflineMode) {
                mOfflineSpeechUtils = new OfflineSpeechUtils();
                mOfflineSpeechUtils.setOnSpeechFinishListener(this);
                speedMode = 1;
                // speedMode is kept in step with the rate set here. OnePlus devices get 1.0 (mode
                // 1) and every other brand gets 1.5 (mode 2).
                if ("OnePlus".equals(Build.BRAND)) {
                    mOfflineSpeechUtils.setSpeed(1.0f);
                    speedMode = 1;
                } else {
                    mOfflineSpeechUtils.setSpeed(1.5f);
                    speedMode = 2;
                }
                mOfflineSpeechUtils.setComCode(comCode);
                mOfflineSpeechUtils.initTextToSpeech(RecordApplication.getContext(), this);
            } else {
                speedMode = 1;
                mSpeechUtils = new SpeechUtils();
                mSpeechUtils.setSpeed("6");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
            }

            String tip = getTip();
            LogUtils.d(TAG, "" + tip.length());
            // Each paragraph separated by a blank line becomes one list item, so "A\n\nB" gives
            // ["A", "B"]. String.split drops trailing empty strings, so a trailing "\n\n" adds no
            // blank card. tip must not be null.
            String[] split = tip.split("\n\n");
            tips = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                tips.add(split[i]);
            }
            prefaceAdapter = new PrefaceAdapter(this, tips);
            // With spanCount 1 every item falls in column 0, so each card gets 14 dp on its left,
            // right and bottom.
            rv_remote.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(this, 14.0F), false));
            rv_remote.setLayoutManager(new LinearLayoutManager(this));
            rv_remote.setAdapter(prefaceAdapter);
            // Only the online engine reads the whole tip aloud right away. The offline engine is
            // not asked to speak here.
            if (!isOfflineMode) {
                mSpeechUtils.speechText(tip, null);
            }

            noticeMiniProgram(6, "");

            queryDocuments(0);

            getAgentCertificates();

            initSignData(null);

            moveView(1);

            // Code "3" skips the video layout update that every other code gets.
            if (!"3".equals(mCode)) {
                UIUtils.updateUI(this, mCode, tx_agent, tx_applicant, tx_insured);
            }

            querySpeedLimit();
        }

        setIMListeners();

        CommonUtil.init(this);

        mSpeechRecogniseUtils = new MySpeechRecogniseUtils();
        mSpeechRecogniseUtils.init(this, this);

        startScreenRecordService();
        WebViewUtils.initWeb(web_view);

        isNeedInitApplicantAndInsuredLayout();

        noticeMiniProgram(12, "agent");
        enterRoom();

        // second argument: TRTC SDKAppID (placeholder)
        BoardUtils.getInstance().initBoard(this, 0, mUserId, GenerateTestUserSig.genTestUserSig(mUserId), mRoomId, board_container, this::onInitBoard, this::onSnapShot);

        // The reading-progress scroll listeners are attached only for codes "4" and "6".
        if ("4".equals(mCode) || "6".equals(mCode)) {
            img_remote.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        float scrollOffset = recyclerView.computeVerticalScrollOffset(); // 垂直方向上的滚动偏移量
                        LogUtils.d(TAG, "scrollOffset--->" + scrollOffset);
                        //  计算垂直滚动范围（内容总高度）
                        float totalHeight = img_remote.computeVerticalScrollRange();
                        LogUtils.d(TAG, "totalHeight--->" + totalHeight);
                        // The offset can reach at most the range minus the visible extent, so this
                        // ratio stays below 1 even at the bottom. For example, a range of 3000
                        // with 1000 visible tops out at 2000 / 3000 = 0.67. That is why reaching
                        // the bottom reports a fixed "0.99" instead.
                        float scroll_percent = (float) scrollOffset / totalHeight;
                        LogUtils.d(TAG, "scroll_percent----->" + scroll_percent);
                        boolean slideToBottom = isSlideToBottom(img_remote);

                        if (slideToBottom) {
                            noticeMiniProgram(20, "0.99");
                            // The back button style changes only when the document being read is
                            // the last one in the list. mReadPosition must be a valid index into
                            // documents.
                            if (mReadPosition == documents.size() - 1) {
                                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                            }
                        } else {
                            noticeMiniProgram(20, String.valueOf(scroll_percent));
                        }

                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                        String readFlag = panelsXBean.getReadFlag();
                        if (slideToBottom) {
                            panelsXBean.setSlideBottom(true);
                            // The flag moves from "N" to "Y" only once per document, so notice 24
                            // and updateReadStatus fire once per document. Later bottom scrolls on
                            // the same document send neither again.
                            if ("N".equals(readFlag)) {
                                //标记已阅
                                panelsXBean.setReadFlag("Y");
                                tv_time_documents_remote.setText("我已阅读");
                                tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                                tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                                noticeMiniProgram(24, null);
                                updateReadStatus(panelsXBean.getFileId());
                            }
                        }
                    }
                }
            });


            rv_cash.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        float scrollOffset = recyclerView.computeVerticalScrollOffset(); // 垂直方向上的滚动偏移量
                        //  计算垂直滚动范围（内容总高度）
                        int totalHeight = rv_cash.computeVerticalScrollRange();
                        boolean slideToBottom = isSlideToBottom(rv_cash);
                        float scroll_percent = (float) scrollOffset / totalHeight;
                        LogUtils.d(TAG, "slideToBottom----->" + slideToBottom);
                        if (slideToBottom) {
                            List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
                            GetDealCashValueResponseBean.DataDTO dataDTO = data.get(mReadPosition);
                            dataDTO.setSlideBottom(true);
                            noticeMiniProgram(25, "0.99");
                            // isSlideBottomForCashList becomes true only when the bottom of the
                            // last cash item is reached. Earlier items only get their own
                            // slide-bottom mark.
                            if (mReadPosition == data.size() - 1) {
                                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                                isSlideBottomForCashList = true;
                            }
                        } else {
                            noticeMiniProgram(25, String.valueOf(scroll_percent));
                        }
                        if (slideToBottom) {
                            String trim = tv_time_documents_remote.getText().toString().trim();
                            // The cash list has no per-item read flag here, so the label text is
                            // the guard. Notice 24 is sent only while the label does not already
                            // read "我已阅读".
                            if (!"我已阅读".equals(trim)) {
                                tv_time_documents_remote.setText("我已阅读");
                                tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                                tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                                noticeMiniProgram(24, null);
                            }
                        }

                    }
                }
            });

            web_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Each scroll change starts a 300 ms countdown, and the position is read only
                    // when it completes, so values are taken after the page has had a moment to
                    // settle.
                    RxUtils.countdown(300, TimeUnit.MILLISECONDS, new OnCountdownListener() {
                        @Override
                        public void onComplete() {
                            // 计算内容中的滚动距离
                            int contentScrollY = scrollY + web_view.getHeight();
                            // 获取网页内容的实际高度
                            float contentHeight = web_view.getContentHeight() * web_view.getScale();
                            // 计算滚动百分比
                            float scroll_percent = (float) contentScrollY / contentHeight;
                            boolean pageFinished = WebViewUtils.getPageFinished();
                            // Progress is reported only once WebViewUtils says the page has
                            // finished loading, because content height during a partial load would
                            // give a wrong percentage.
                            if (pageFinished) {
                                noticeMiniProgram(26, String.valueOf(scroll_percent));
                            }
                            // 检查是否滚动到底部
                            if (Math.abs(contentScrollY - contentHeight) < 10 && scrollY - oldScrollY >= 0) {
                                if (pageFinished) {
                                    LogUtils.d(TAG, "滑动到底部");
                                    noticeMiniProgram(26, "0.99");
                                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                                    String readFlag = panelsXBean.getReadFlag();
                                    panelsXBean.setSlideBottom(true);
                                    if (mReadPosition == documents.size() - 1) {
                                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                                    }
                                    if ("N".equals(readFlag)) {
                                        //标记已阅
                                        panelsXBean.setReadFlag("Y");
                                        tv_time_documents_remote.setText("我已阅读");
                                        RxUtils.dispose();
                                        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                                        tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                                        noticeMiniProgram(24, null);
                                        updateReadStatus(panelsXBean.getFileId());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNext(Long aLong) {

                        }
                    });

                }
            });
        }

    }

    /**
     * 为需要识别的投保人、被保人（含监护人）话术准备证件视图
     */
    private void isNeedInitApplicantAndInsuredLayout() {
        List<ScriptResponseBean.DataBean.TalksBean> talks = mScriptResponseBean.getData().getTalks();
        for (ScriptResponseBean.DataBean.TalksBean talksBean : talks) {
            // Only talks flagged "Y" for identification whose object is exactly "appnt", "insured"
            // or "insured,guardian" get certificate views. Any other object is skipped.
            if (talksBean.getIdentification() != null && talksBean.getIdentification().equals("Y")) {
                String identifyObject = talksBean.getIdentifyObject();

                if (!"appnt".equals(identifyObject) && !"insured".equals(identifyObject)
                        && !"insured,guardian".equals(identifyObject)) {
                    continue;
                }

                // The flag is set just before prepareCreateViews for this talk, so it always
                // reflects the current talk. After the loop it holds the value from the last
                // matching one.
                if ("insured,guardian".equals(identifyObject)) {
                    isShowCustodian = true;
                } else {
                    isShowCustodian = false;
                }

                List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> imagesBeans = checkOmissionForCertificates(identifyObject, talksBean.getImages());

                prepareCreateViews(identifyObject, imagesBeans);
            }

        }

    }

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

    // 查询单证关键信息
    private void queryDocuments(final int type) {
        QueryDocumentsModel.queryDocuments("1", 0, "0", mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
            @Override
            public void onSuccess(final QueryDocumentsResponseBean bean) {
                // Only type 2 shows a progress dialog that this callback has to close.
                if (type == 2) {
                    ProgressDialogUtils.getInstance().dismiss();
                }

                // 获取风险提示信息
                text = bean.getData().getRiskPromptMsg();

                // Type 4 refreshes the list without adding the views again.
                if (type != 4) {
                    addViews();
                }

                mQueryDocumentsResponseBean = bean;

                // Rebuild the typeCode lookup from this response before the adapter is created.
                putDocumentUrl(bean);

                // 添加子View
                rv_insurance_documents_remote.setLayoutManager(new LinearLayoutManager(RemoteActivity.this));
                mExpandableGroups = GroupModel.getExpandableGroups(bean);
                mExpandableAdapter = new ExpandableAdapter(RemoteActivity.this, mExpandableGroups);
                mExpandableAdapter.setOnHeaderClickListener((adapter, holder, groupPosition) -> {
                    ExpandableGroupEntity entity = mExpandableGroups.get(groupPosition);
                    if (entity.isExpand()) {
                        entity.setExpand(false);
                        mExpandableAdapter.collapseGroup(groupPosition);
                    } else {
                        entity.setExpand(true);
                        mExpandableAdapter.expandGroup(groupPosition);
                    }
                });
                mExpandableAdapter.setOnChildClickListener((childAdapter, holder, groupPosition, childPosition) -> {
                    // 记录下当前点击的组位置和子项位置
                    mGroupPosition = groupPosition;
                    mChildPosition = childPosition;
                    LogUtils.d(TAG, "mGroupPosition1----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition1----->" + mChildPosition);
                    LogUtils.d(TAG, "mCurrentSnatUse111rId----->" + mCurrentSnatUserId);
                    // Keep the user id that was current when the child was clicked, because
                    // mCurrentSnatUserId can change while reading.
                    mTempCurrentSnatUserId = mCurrentSnatUserId;
                    // A manual pick always starts reading from the first position.
                    mReadPosition = 0;
                    isPreviewDocuments = false;
                    readDetailInsuranceDocuments(bean, groupPosition, childPosition);
                    ToastDialogUtils.showToastTipsDialog(RemoteActivity.this);
                });

                // The copy-status bar is shown only when there is a risk prompt. The list and the
                // bar then share the height 9:1. Without a prompt the bar is gone and the list
                // takes the full weight of 10.
                if (!StrUtils.isEmpty(text)) {
                    // A readFlag of exactly "Y" counts as copied. Any other value, null included,
                    // counts as not copied.
                    if ("Y".equals(bean.getData().getReadFlag())) {
                        // 已抄写
                        isCopy = true;
                    } else {
                        // 未抄写
                        isCopy = false;
                    }
                    if (isCopy) {
                        tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_readed);
                        tv_copy_complete_remote.setTextColor(Color.parseColor("#ff00D6A9"));
                        tv_copy_complete_remote.setText("已抄写");
                    } else {
                        tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_not_read);
                        tv_copy_complete_remote.setTextColor(Color.parseColor("#ffFF5458"));
                        tv_copy_complete_remote.setText("未抄写");
                    }
                    ll_status_copy_remote.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 9.0f);
                    rv_insurance_documents_remote.setLayoutParams(textParams);
                    LinearLayout.LayoutParams statusLlParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                    ll_status_copy_remote.setLayoutParams(statusLlParams);
                } else {
                    ll_status_copy_remote.setVisibility(View.GONE);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f);
                    rv_insurance_documents_remote.setLayoutParams(textParams);
                }

                rv_insurance_documents_remote.setAdapter(mExpandableAdapter);

                // Types 2 and 3 swap the kept documents for the fresh beans and keep their
                // slide-to-bottom state. The early returns in this block end onSuccess, so nothing
                // after it runs.
                if (type == 2 || type == 3) {
                    List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents1 = new ArrayList<>();
                    List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents2 = new ArrayList<>();
                    // documents holds the previously shown items. When it is null it is only
                    // created, and the empty copy below ends the callback, so there is nothing to
                    // carry over.
                    if (documents == null) {
                        documents = new ArrayList<>();
                    } else {
                        // Copy the old items before clearing, because documents is rebuilt below
                        // from the beans of this fresh response.
                        for (QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean : documents) {
                            documents1.add(panelsBean);
                        }
                        documents.clear();
                    }

                    if (documents1.isEmpty()) {
                        return;
                    }

                    List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = mQueryDocumentsResponseBean.getData().getPanels();
                    if (panels == null || panels.isEmpty()) {
                        return;
                    }
                    // Walk the new panels and keep every fresh item whose fileId matches an old
                    // item. A slideBottom flag already set on the old item is copied onto the
                    // fresh one, so a reload never clears it.
                    for (int i = 0; i < panels.size(); i++) {
                        QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = panels.get(i);
                        ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels1 = panelsBean.getPanels();
                        for (int k = 0; k < panels1.size(); k++) {
                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels1.get(k);
                            for (int j = 0; j < documents1.size(); j++) {
                                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean xBean = documents1.get(j);
                                if (panelsXBean.getFileId().equals(xBean.getFileId())) {
                                    if (xBean.isSlideBottom()) {
                                        panelsXBean.setSlideBottom(true);
                                    }
                                    documents2.add(panelsXBean);
                                }
                            }
                        }
                    }
                    // Reorder the matched fresh items into the old list's order. For example, old
                    // [B, A] and fresh panel order [A, B] give documents [B, A]. A fileId that
                    // appears twice in documents2 is added twice.
                    for (int i = 0; i < documents1.size(); i++) {
                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean1 = documents1.get(i);
                        for (int j = 0; j < documents2.size(); j++) {
                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean2 = documents2.get(j);
                            if (panelsXBean1.getFileId().equals(panelsXBean2.getFileId())) {
                                documents.add(panelsXBean2);
                            }
                        }
                    }
                    documents1.clear();
                    documents2.clear();
                }

                // Only a type 1 refresh started while previewing goes on to read automatically. A
                // manual child click sets isPreviewDocuments to false, which stops this.
                if (isPreviewDocuments && type == 1) {
                    ProgressDialogUtils.getInstance().dismiss();
                    // 阅读信息文件
                    autoReadDetailInsuranceDocuments();
                    ToastDialogUtils.showToastTipsDialog(RemoteActivity.this);
                }
            }

            @Override
            public void onFail(final String error) {
                LogUtils.d(TAG, "失败");
                if (isPreviewDocuments) {
                    // 如果出现预览错误情况，需要终止当前预览任务
                    runOnUiThread(() -> {
                        ProgressDialogUtils.getInstance().dismiss();
                    });
                }
                // The toasts are posted to the UI thread, so this callback is not assumed to
                // arrive on the main thread.
                runOnUiThread(() -> {
                    if (!StrUtils.isEmpty(error)) {
                        // This text is the DNS lookup failure message, which is shown as a
                        // no-network hint instead of the raw error.
                        if (error.contains("No address associated with hostname")) {
                            ToastUtils.show(RemoteActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
                        } else {
                            ToastUtils.show(RemoteActivity.this, error);
                        }
                    } else {
                        ToastUtils.show(RemoteActivity.this, "请求失败！");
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
     * 将文件url设置到对应类型中
     */
    private void putDocumentUrl(QueryDocumentsResponseBean bean) {
        // 每次重新获取单证列表数据需要清除之前所有数据
        if (!documentsUrlMap.isEmpty()) {
            // The map is cleared on every response so that typeCodes dropped by the server do not
            // stay behind.
            documentsUrlMap.clear();
        }

        List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = bean.getData().getPanels();
        // Missing panels cannot be shown. The dialog's only action closes the page, and the map
        // stays empty.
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
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels1 = panelsBean.getPanels();
            if (panels1 == null) {
                DialogUtils.showSingleDialog(this, "查询单证数据为空，请退出当前页面，重新进入！", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        finish();
                    }
                });
                // Returning here leaves only the groups before this one in the map.
                return;
            }
            String classifyName = panelsBean.getTypeCode();
            LogUtils.d(TAG, "typeCode----->" + classifyName);
            // Sort each group ascending by showOrder. For example, orders 3, 1, 2 become 1, 2, 3.
            if (panels1.size() > 1) {
                // 进行排序，根据showOrder排序
                Collections.sort(panels1, new Comparator<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>() {
                    @Override
                    public int compare(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o1, QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o2) {
                        return o1.getShowOrder() - o2.getShowOrder();
                    }
                });
            }

            // 将key: 类型编码，value: panels1 因为panels1可能为多个
            documentsUrlMap.put(classifyName, panels1);
        }
    }

    /**
     * 启动录屏服务
     */
    private void startScreenRecordService() {
        // Clear ScreenUtil before a new service is attached.
        ScreenUtil.clear();
        // 启动录屏服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            startForegroundService(intent);
        } else {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // This only runs on the bind path. On Android 10 and later ScreenUtil is not
                    // set from here.
                    ScreenUtil.setScreenService(((ScreenRecordService.RecordBinder) service).getRecordService());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "开始录屏---->" + resultCode);
        // Request code 1 is the screen-record request. Only RESULT_OK goes on to updateOrderSn
        // with "B". A cancel or any other result is ignored.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    updateOrderSn("B", resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始录制语音
     */
    private void startAudioRecording() {
        // File work runs off the main thread.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String currentAudioPath = FileUtils.getCurrentAudioPath(RemoteActivity.this, mContNo);
                    File file = new File(currentAudioPath);
                    // Delete any earlier file so the recording always starts from a new empty file
                    // for this contNo.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
                    params.filePath = currentAudioPath;
                    mTRTCCloud.startAudioRecording(params);
                } catch (IOException e) {
                    // A failure to create the file ends in a dialog, and recording does not start.
                    showAudioExceptionDialog();
                }
            }
        });
    }

    private void showAudioExceptionDialog() {
        // switchThread brings the dialog back to the UI thread, since it is called from the worker
        // thread above.
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                DialogUtils.showCommonDialog(RemoteActivity.this, "录制语音异常，请重新录制", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // Confirm closes this page and opens HomeActivity with flag 1. Cancel only
                        // closes the dialog and stays here.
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

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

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

    /**
     * Leaves the current document only once its sign flag is no longer "N". It resets the signing
     * controls and moves either to the next document or, after the last one, to the next script.
     */
    private void judgeNextScriptOrDocument() {
        String isSign = documents.get(mReadPosition).getSignFlag();
        if ("N".equals(isSign)) {
            ToastUtils.show(this, "请完成签名，并点击提交！");
            return;
        }
        if (btn_resign_sign_remote.getVisibility() == View.VISIBLE) {
            btn_resign_sign_remote.setVisibility(View.GONE);
        }
        if (btn_submit_sign_remote.getVisibility() == View.VISIBLE) {
            btn_submit_sign_remote.setVisibility(View.GONE);
        }
        if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE) {
            btn_next_script_sign_remote.setVisibility(View.GONE);
        }

        if (ll_board_parent.getVisibility() == View.VISIBLE) {
            ll_board_parent.setVisibility(View.GONE);
        }
        if (ll_name_parent.getVisibility() == View.VISIBLE) {
            ll_name_parent.setVisibility(View.GONE);
        }

        if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.VISIBLE);
        }
        if (img_remote.getVisibility() != View.VISIBLE) {
            img_remote.setVisibility(View.VISIBLE);
        }
        // 说明已经是最后一页
        if (mReadPosition == documents.size() - 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
        } else {
            btn_next_documents_remote.setVisibility(View.VISIBLE);
        }
        if (mReadPosition == (documents.size() - 1)) {
            ll_notice_documents.setVisibility(View.GONE);
            // While speech is still playing and the mode is not artificial, the script list is
            // shown instead of advancing. Advancing waits until reading is no longer in progress.
            if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading)
                    && !isArtificial) {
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
                if (UIUtils.isFastClick()) {
                    ToastUtils.show(this, "点击过快");
                } else {
                    nextScript(1);
                }
            }
        } else if (mReadPosition < (documents.size() - 1)) {
            if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
                tv_time_documents_remote.setVisibility(View.VISIBLE);
            }
            // Strokes from the previous document are cleared before the next one is loaded, so
            // they do not carry over.
            BoardUtils.getInstance().clearBoard(false);
            readNextInsuranceDocuments(0);
        }
    }

    /**
     * 清空笔迹
     */
    private void clearBoard() {
        // Only codes "4" and "6" refuse a clear once the signature is submitted. Every other code
        // always clears.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            String isSign = documents.get(mReadPosition).getSignFlag();
            if ("Y".equals(isSign)) {
                ToastUtils.show(this, "已提交签名，不支持重签！");
                return;
            }
            BoardUtils.getInstance().clearBoard(false);
        } else {
            BoardUtils.getInstance().clearBoard(false);
        }
    }

    /**
     * 重新抄写
     */
    private void resign() {
        if (isCopy) {
            ToastUtils.show(this, "已提交抄写，不支持重签！");
            return;
        }
        if (BoardUtils.getInstance().isEmpty()) {
            BoardUtils.getInstance().clearBoard(false);
            // copy_index can reach textViews.size() once every character is captured. It is
            // clamped before stepping back.
            if (copy_index > textViews.size()) {
                copy_index = textViews.size();
            }
            if (copy_index > 0) {
                copy_index--;
            }
            if (copy_index == textViews.size() - 1) {
                btn_submit_copy_remote.setText("下一个");
            }
            // The total shown is text.length(), while the loop bound elsewhere is
            // textViews.size(). substring needs copy_index < text.length().
            title_copy.setText("请抄录风险提示语录(" + (copy_index + 1) + "/" + text.length() + ")");
            BoardUtils.getInstance().setText(text.substring(copy_index, copy_index + 1));
            imageViews.get(copy_index).setImageBitmap(null);
            // The newest snapshot is dropped so the list matches the slots still filled.
            if (copy_index < textViews.size() - 1) {
                textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                textViews.get(copy_index).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
            }
            if (bitmaps.size() > copy_index) {
                bitmaps.remove(bitmaps.size() - 1);
            }
        } else {
            BoardUtils.getInstance().clearBoard(false);
            return;
        }
        noticeMiniProgram(22, null);
    }

    /**
     * 抄写完成后进入下一段话术
     */
    private void nextCopy() {
        if (!isCopy) {
            ToastUtils.show(this, "请完成抄写且点击提交！");
            return;
        }
        ll_replay_remote.setVisibility(View.VISIBLE);
        ll_back_remote.setVisibility(View.VISIBLE);
        date_remote.setVisibility(View.VISIBLE);
        ll_copy_text_remote.setVisibility(View.GONE);
        ll_board_remote.setVisibility(View.GONE);
        ll_documents_screen_remote.setVisibility(View.VISIBLE);
        if (UIUtils.isFastClick()) {
            ToastUtils.show(this, "点击过快");
        } else {
            nextScript(1);
        }
    }

    /**
     * 逐字保存抄写笔迹，全部抄写完成后合成一张图片并提交
     */
    private void submitCopyInfo() {
        if (copy_index < textViews.size()) {
            if (BoardUtils.getInstance().isEmpty()) {
                ToastUtils.show(this, "请先抄写文字，再点击下一个！");
                return;
            }
            String localCopyImagDir = FileUtils.getCameraParentDirPath(this);
            File copyFile = new File(localCopyImagDir, "copy");
            String copyImagePath = copyFile.getAbsolutePath() + "/" + copy_index + ".png";
            BoardUtils.getInstance().snapshot(copyImagePath);
        } else if (isCopy) {
            ToastUtils.show(this, "抄写已提交成功！");
            return;
        } else {
            BoardUtils.getInstance().clearBoard(false);
            ProgressDialogUtils.getInstance().showLoading(this, "提交抄写中...");
            RxUtils.switchThread(new OnSwitchListener() {
                @Override
                public void onSwitch() {
                    // 1 计算出合成的图每行要绘制的图片的数量
                    Bitmap bitmap = bitmaps.get(0);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // 合成后的图片的宽
                    int bothWidth;
                    // 合成后的图片的高
                    int bothHeight;
                    // 图片的数量
                    int size = bitmaps.size();
                    // 每行的列数
                    int count = (size + 1) / 2;
                    // 行数，除法余数不为0时多加一行
                    int row = size / count;
                    if (size % count > 0) {
                        row = row + 1;
                    }
                    bothHeight = bitmapHeight * row;
                    bothWidth = bitmapWidth * count;
                    int offset = 0;
                    int hight = 0;

                    // ARGB_4444 halves memory compared with ARGB_8888, at the cost of colour
                    // depth.
                    Bitmap bitmapAll = Bitmap.createBitmap(bothWidth, bothHeight, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmapAll);
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap itemBitMap = bitmaps.get(i);
                        // 判断是否为一行的第一张图片
                        if (i % count == 0) {
                            // 除法取整数部分可以获得图片所处的行下标
                            int middle = i / count;
                            hight = bitmapHeight * middle;
                            // 当前下标是列的最小下标,则从头开始绘制
                            offset = 0;
                        }
                        canvas.drawBitmap(itemBitMap, offset, hight, null);
                        offset += bitmapWidth;
                    }

                    String fileName = mOrderSn + "_hand4Page.jpg";
                    String localAuthImagPath = FileUtils.getCameraParentDirPath(RemoteActivity.this);
                    File copyFile = new File(localAuthImagPath, "copy");
                    if (!copyFile.exists()) {
                        copyFile.mkdirs();
                    }
                    String copyImagePath = copyFile.getAbsolutePath() + "/" + fileName;
                    File file = new File(copyImagePath);
                    // Any earlier file with the same name is removed, so the existing-file and
                    // length checks below describe only this write.
                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        file.createNewFile();
                        BitmapUtils.bitmap2Path(bitmapAll, copyImagePath);
                        // An empty or missing file is treated as a save failure, and the loading
                        // dialog is dismissed.
                        if (!file.exists() || file.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialogUtils.getInstance().dismiss();
                                    ToastUtils.show(RemoteActivity.this, "本地保存签名失败");
                                }
                            });
                            return;
                        }

                        // UI work and the network request are posted through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Upload data is fetched once and cached in
                                // mInitSignDataResponseBean. Later submissions reuse it.
                                if (mInitSignDataResponseBean == null) {
                                    initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                                        @Override
                                        public void onRequestSuccess(InitSignDataResponseBean data) {
                                            mInitSignDataResponseBean = data;
                                            doRealUploadSignImage(copyImagePath, fileName);
                                        }

                                        @Override
                                        public void onRequestFailed(String errorMsg) {
                                            ProgressDialogUtils.getInstance().dismiss();
                                            showRequestDialog(errorMsg);
                                        }
                                    });
                                } else {
                                    doRealUploadSignImage(copyImagePath, fileName);
                                }
                            }
                        });
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.getInstance().dismiss();
                                ToastUtils.show(RemoteActivity.this, "保存本地图片失败！");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 提交签名
     */
    private void submit() {
        // A document whose flag is already "Y" is not submitted again. An empty board is rejected
        // before any loading dialog appears.
        String isSign = documents.get(mReadPosition).getSignFlag();
        if ("Y".equals(isSign)) {
            ToastUtils.show(this, "签字已提交成功！");
            return;
        }
        if (BoardUtils.getInstance().isEmpty()) {
            ToastUtils.show(this, "请完成签名，并点击提交！");
            return;
        }
        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交签名中...");
        // The upload data is fetched lazily the first time. On failure the user can retry via
        // showRequestDialog.
        if (mInitSignDataResponseBean == null) {
            initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                @Override
                public void onRequestSuccess(InitSignDataResponseBean data) {
                    mInitSignDataResponseBean = data;
                    uploadSignImage(data);
                }

                @Override
                public void onRequestFailed(String errorMsg) {
                    ProgressDialogUtils.getInstance().dismiss();
                    showRequestDialog(errorMsg);
                }
            });
        } else {
            uploadSignImage(mInitSignDataResponseBean);
        }

    }

    /**
     * On confirm, the whole submit() flow runs again from the start.
     */
    private void showRequestDialog(String errorMsg) {
        String dialogMsg = errorMsg + "，请点击【确认】重新请求";
        DialogUtils.showCommonDialog(this, dialogMsg, new OnDialogListener() {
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
     * Finds the server document that matches the current panel and saves the board snapshot under
     * a name derived from it. With no match, it stops and asks the user to press submit again.
     */
    private void uploadSignImage(InitSignDataResponseBean data) {
        try {
            InitSignDataResponseBean.DataBean.DocumentsBean signData = getCurrentSignData(data);
            if (signData == null) {
                ProgressDialogUtils.getInstance().dismiss();
                String errorMsg = "提交签字失败，请点击【提交签名】按钮重新提交";
                DialogUtils.showCommonDialog(this, errorMsg);
                return;
            }
            String fileName;
            // With source flag "PS", the name is innerDocType_showOrder.jpg. Otherwise it is
            // orderSn_innerDocType.jpg.
            if ("PS".equals(mSourceFlag)) {
                String innerDocType = signData.getInnerDocType();
                String showOrder = signData.getShowOrder();
                fileName = innerDocType + "_" + showOrder + ".jpg";
            } else {
                String innerDocType = signData.getInnerDocType();
                fileName = mOrderSn + "_" + innerDocType + ".jpg";
            }
            LogUtils.d(TAG, "uploadFileName----->" + fileName);
            String localAuthImagPath = FileUtils.getCameraParentDirPath(this);
            File signFile = new File(localAuthImagPath, "sign");
            if (!signFile.exists()) {
                signFile.mkdirs();
            }
            String signImagePath = signFile.getAbsolutePath() + "/" + fileName;
            LogUtils.d(TAG, "signImagePath---->" + signImagePath);
            File file = new File(signImagePath);
            // Any previous file at this path is replaced, so a re-signed document does not keep
            // the older image.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // The loading dialog is left showing here; only the no-match and IOException paths
            // dismiss it.
            BoardUtils.getInstance().snapshot(signImagePath);
            LogUtils.d(TAG, "!signFile.exists()--->" + !file.exists());
            LogUtils.d(TAG, "signFile.length()--->" + file.length());
        } catch (IOException e) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showSingleDialog(RemoteActivity.this, "本地保存签名失败！");
        }
    }

    /**
     * Returns the first server document whose innerDocType equals the current panel's signRole.
     * Returns null when the list is empty, the panel is null, or nothing matches.
     */
    private InitSignDataResponseBean.DataBean.DocumentsBean getCurrentSignData(InitSignDataResponseBean data) {
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = documents.get(mReadPosition);
        if (panelsBean != null) {
            String fileId = panelsBean.getFileId();
            LogUtils.d(TAG, "fileId----------->" + fileId);
        } else {
            LogUtils.d(TAG, "panelsBean为空");
        }

        // This local list shadows the documents field, which holds the panels.
        List<InitSignDataResponseBean.DataBean.DocumentsBean> documents = data.getData().getDocuments();
        if (documents != null && !documents.isEmpty()) {
            for (InitSignDataResponseBean.DataBean.DocumentsBean documentItem : documents) {
                if (documentItem != null) {
                    String innerDocType = documentItem.getInnerDocType();
                    if (panelsBean != null && !StrUtils.isEmpty(innerDocType)) {
                        String signRole = panelsBean.getSignRole();
                        if (innerDocType.equals(signRole)) {
                            return documentItem;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 获取签名上传信息后上传签名图片
     */
    private void doRealUploadSignImage(String signImagePath, String fileName) {

        ImgSignModel.getSignInfo(mInitSignDataResponseBean.getData().getFolder(), mOrderSn, new OnResultListener<SignInfoResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(SignInfoResponseBean imgSignResponseBean) {
                requestBucket(imgSignResponseBean, signImagePath, fileName);
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                String showMessage = msg + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(RemoteActivity.this, showMessage, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // A retry shows the loading dialog again, because onFail dismissed it.
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交签名中...");
                        doRealUploadSignImage(signImagePath, fileName);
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
     * Fetches bucket credentials and then uploads. A new SignTransferUtils is built on every call,
     * so a retry never reuses the transfer set up by a failed attempt.
     */
    private void requestBucket(SignInfoResponseBean imgSignResponseBean, String signImagePath, String fileName) {
        RetrofitUtils.getBucketSignInfo(imgSignResponseBean.getData().getBucketName(), new OnResultListener<SignCosSignResponseBean>() {
            @Override
            public void onSuccess(SignCosSignResponseBean signCosSignResponseBean) {
                mTransferUtils = new SignTransferUtils();
                mTransferUtils.initTransfer(RemoteActivity.this, signCosSignResponseBean);
                uploadFile(imgSignResponseBean, signImagePath, fileName);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String dialogMessage = message + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(RemoteActivity.this, dialogMessage, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // The loading dialog was dismissed on failure, so it is shown again before
                        // retrying with the same arguments.
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交签名中...");
                        requestBucket(imgSignResponseBean, signImagePath, fileName);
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

            @Override
            public void onSubscribe() {

            }
        });
    }

    private void uploadFile(SignInfoResponseBean imgSignResponseBean, String signImagePath, String fileName) {
        LogUtils.d(TAG, "srcPath----->" + signImagePath);
        // The path is joined directly to the file name, so any separator must already end the
        // path, e.g. "sign/2/" + "A_1.jpg" gives "sign/2/A_1.jpg".
        String cosPath = imgSignResponseBean.getData().getPath() + fileName;
        LogUtils.d(TAG, "cosPath----->" + cosPath);
        String bucketName = imgSignResponseBean.getData().getBucketName();
        String path = imgSignResponseBean.getData().getPath();
        LogUtils.d(TAG, "docDir----->" + path);

        mTransferUtils.uploadFile(signImagePath, cosPath, bucketName, path, this);
    }

    /**
     * Saves the server record for a signature already uploaded to accessUrl, using the document at
     * mReadPosition.
     */
    private void doRealSubmit(InitSignDataResponseBean initSignDataResponseBean, String accessUrl) {
        InitSignDataResponseBean.DataBean dataBean = initSignDataResponseBean.getData();

        InitSignDataResponseBean.DataBean.DocumentsBean documentsBean = getCurrentSignData(initSignDataResponseBean);
        // With no current document, nothing is saved and the user must press submit again.
        if (documentsBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showCommonDialog(RemoteActivity.this, "提交签字失败，请点击【提交签名】按钮重新提交");
            return;
        }
        SaveOrderSignRequestBean saveOrderSignRequestBean = new SaveOrderSignRequestBean();
        saveOrderSignRequestBean.setOrderSn(mOrderSn);
        saveOrderSignRequestBean.setFolder(dataBean.getFolder());
        String uploadFileName;
        // PS names files by inner type and show order, e.g. "A_3.jpg". Other sources name them by
        // order number and inner type, e.g. "SN1_A.jpg". This name must match the one used for the
        // upload.
        if ("PS".equals(mSourceFlag)) {
            String showOrder = documentsBean.getShowOrder();
            uploadFileName = documentsBean.getInnerDocType() + "_" + showOrder + ".jpg";
        } else {
            uploadFileName = mOrderSn + "_" + documentsBean.getInnerDocType() + ".jpg";
        }
        LogUtils.d(TAG, "uploadFileName----->" + uploadFileName);
        saveOrderSignRequestBean.setFileName(uploadFileName);
        saveOrderSignRequestBean.setFileUrl(accessUrl);
        saveOrderSignRequestBean.setDocType(documentsBean.getDocType());

        String historyTimePoints = BoardUtils.getInstance().getHistoryTimePoints();
        LogUtils.d(TAG, "historyTimePoints----->" + historyTimePoints);
        // Stroke timing is sent Base64 encoded and left out entirely when the board recorded none.
        if (!StrUtils.isEmpty(historyTimePoints)) {
            saveOrderSignRequestBean.setHandWriting(Base64.encodeBytes(historyTimePoints.getBytes()));
        }

        saveOrderSignRequestBean.setSignRole(documentsBean.getInnerDocType());
        saveOrderSignRequestBean.setInnerDocType(documentsBean.getInnerDocType());
        saveOrderSignRequestBean.setShowOrder(documentsBean.getShowOrder());
        // mReadPosition must index into documents, or get() throws before the request is sent.
        saveOrderSignRequestBean.setFileId(documents.get(mReadPosition).getFileId());

        String josn = JSON.toJSONString(saveOrderSignRequestBean);
        LogUtils.d(TAG, "json------>" + josn);

        RetrofitUtils.saveOrderSign(josn, new OnResultListener<SaveOrderSignResponseBean>() {
            @Override
            public void onSuccess(SaveOrderSignResponseBean signImgDataResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(RemoteActivity.this, "提交签名成功");
                btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_sign_remote.setText("已提交签名");
                btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                // The board is locked after a successful save, so the submitted signature cannot
                // be redrawn.
                BoardUtils.getInstance().setEnable(false);
                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                // The success dialog is dismissed and a new loading dialog covers the status
                // refresh.
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新签名 状态中...");
                queryDocuments(2);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(RemoteActivity.this,message);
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
     * Every COS upload ends here, so the file name in the returned URL picks the next step:
     * hand4Page leads to the company copy, hand4Company leads to the server record, and anything
     * else is a signature.
     */
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result, String accessUrl) {
        LogUtils.d(TAG, "上传成功---->" + result.accessUrl);
        // The upload callback may arrive off the main thread, and every branch below touches
        // dialogs or views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Order of the copy chain: upload hand4Page, upload hand4Company, then save both
                // paths on the server. A signature whose name ends in either suffix would be
                // routed into this chain.
                if (result.accessUrl.endsWith("hand4Page.jpg")) {
                    submitSecond();
                } else if (result.accessUrl.endsWith("hand4Company.jpg")) {
                    submitCopyServerInfo();
                } else {
                    doRealSubmit(mInitSignDataResponseBean, result.accessUrl);
                }
            }
        });

    }

    /**
     * Rewrites the local hand4Page copy image under the hand4Company name and uploads it. Its
     * upload success then triggers submitCopyServerInfo.
     */
    private void submitSecond() {
        String copyFileName = mOrderSn + "_" + "hand4Page" + ".jpg";   // 抄写图片名称
        String filePath = FileUtils.getCameraParentDirPath(this);
        File file = new File(filePath, "copy");
        String copyPagePath = file.getAbsolutePath() + "/" + copyFileName;
        Bitmap bitmap = BitmapFactory.decodeFile(copyPagePath);

        String company4CompanyFileName = mOrderSn + "_" + "hand4Company" + ".jpg";   // 抄写图片名称
        String copyImagePath4Company = file.getAbsolutePath() + "/" + company4CompanyFileName;   // 抄写图片路径

        // Any earlier file is removed first, so the upload never sends an image left from a
        // previous attempt.
        File myCaptureFile4Company = new File(copyImagePath4Company);
        if (myCaptureFile4Company.exists()) {
            myCaptureFile4Company.delete();
        }
        try {
            myCaptureFile4Company.createNewFile();
            BitmapUtils.bitmap2Path(bitmap, copyImagePath4Company);
            if (!myCaptureFile4Company.exists() && myCaptureFile4Company.length() <= 0) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(RemoteActivity.this, "本地保存签名失败");
                return;
            }
            // The upload reuses the bucket transfer set up by the earlier upload in this chain.
            doRealUploadSignImage(copyImagePath4Company, company4CompanyFileName);
        } catch (IOException e) {
            e.printStackTrace();
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(RemoteActivity.this, "保存抄写图片失败");
        }
    }

    /**
     * Saves both copy images as one list. Entry "0"/"64" is the page image and entry "1"/"hand" is
     * the company image. Each path is the folder joined directly to the file name.
     */
    private void submitCopyServerInfo() {
        LogUtils.d(TAG, "submitCopyServerInfo----");
        UploadCopyBean uploadCopyBean = new UploadCopyBean();

        ArrayList<UploadCopyBean.ImageInfoBean> imageInfos = new ArrayList<>();
        InitSignDataResponseBean.DataBean dataBean = mInitSignDataResponseBean.getData();
        String folder = dataBean.getFolder();   // 路径
        String copy64FileName = mOrderSn + "_" + "hand4Page" + ".jpg";   // 抄写图片名称
        UploadCopyBean.ImageInfoBean imageInfoBean = new UploadCopyBean.ImageInfoBean();
        imageInfoBean.setOrderNumber("0");
        imageInfoBean.setSignType("64");
        imageInfoBean.setPicPath(folder + copy64FileName);
        imageInfos.add(imageInfoBean);

        String copyFileName = mOrderSn + "_" + "hand4Company" + ".jpg";   // 抄写图片名称
        UploadCopyBean.ImageInfoBean imageInfoBean2 = new UploadCopyBean.ImageInfoBean();
        imageInfoBean2.setOrderNumber("1");
        imageInfoBean2.setSignType("hand");
        imageInfoBean2.setPicPath(folder + copyFileName);
        imageInfos.add(imageInfoBean2);

        uploadCopyBean.setOrderSn(mOrderSn);
        // mQueryDocumentsResponseBean must already be loaded here. Unlike updateCopyStatus, this
        // line does not check it for null.
        uploadCopyBean.setFileId(mQueryDocumentsResponseBean.getData().getFileId());
        uploadCopyBean.setRiskpromptList(imageInfos);
        String json = JSON.toJSONString(uploadCopyBean);
        RetrofitUtils.saveRiskPromptScan(json, new OnResultListener<UploadCopyResponseBean>() {
            @Override
            public void onSuccess(UploadCopyResponseBean imgSignResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                LogUtils.d(TAG, "提交抄写成功");
                ToastUtils.show(RemoteActivity.this, "提交抄写成功");
                btn_submit_copy_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_copy_remote.setText("已提交");
                btn_next_copy_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                btn_copy_next.setBackgroundResource(R.drawable.bg_btn_login);
                tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_readed);
                tv_copy_complete_remote.setTextColor(Color.parseColor("#ff00D6A9"));
                tv_copy_complete_remote.setText("已抄写");
                // Copy status polling starts only after the server accepts both images.
                noticeMiniProgram(23, null);
                updateCopyStatus();
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(RemoteActivity.this, message + "，是否重新请求", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // A retry sends the same two paths again without re-showing the loading
                        // dialog.
                        submitCopyServerInfo();
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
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
     * Does nothing until document data exists. Polling starts only when a risk prompt type is set
     * and the copy is still marked "N".
     */
    private void updateCopyStatus() {
        if (mQueryDocumentsResponseBean == null) {
            return;
        }
        String riskPromptType = mQueryDocumentsResponseBean.getData().getRiskPromptType();
        String readFlag = mQueryDocumentsResponseBean.getData().getReadFlag();
        if (!StrUtils.isEmpty(riskPromptType) && !StrUtils.isEmpty(readFlag) && "N".equals(readFlag)) {
            // Poll the document status every 5 seconds until the copy is marked as read
            countdown = RxUtils.countdown(300, 5, TimeUnit.SECONDS, new OnCountdownListener() {
                @Override
                public void onNext(Long along) {
                    LogUtils.d(TAG, "along----->" + along);

                    // This reads the field's current value on every tick, so the poll stops only
                    // after that data is replaced or updated with "Y".
                    if ("Y".equals(mQueryDocumentsResponseBean.getData().getReadFlag())) {
                        if (countdown != null && !countdown.isDisposed()) {
                            countdown.dispose();
                        }
                    } else {
                        LogUtils.d(TAG, "along----->成功了1111");
                        queryDocuments(4);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Upload failure. The client exception's message is shown in preference to the service one. If
     * both are null, only the loading dialog is dismissed.
     */
    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.getInstance().dismiss();
                String errorMsg = null;
                if (exception != null) {
                    errorMsg = exception.getMessage().toString();
                    DialogUtils.showCommonDialog(RemoteActivity.this, errorMsg);
                } else if (serviceException != null) {
                    errorMsg = serviceException.getMessage().toString();
                    DialogUtils.showCommonDialog(RemoteActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * Gate for leaving the document step. Read type "151" only needs the cash list scrolled to the
     * bottom. Otherwise the document at mReadPosition must be scrolled to the bottom unless the
     * signing board is showing. Requires mCurrentBean to be non-null and mReadPosition to be a
     * valid index into documents.
     */
    private void isAutoDocumentBackOrHandler() {
        if ("151".equals(mCurrentBean.getReadDocType())){
            if (!isSlideBottomForCashList) {
                ToastUtils.show(this, "请完成全部单证阅读");
                return;
            }
        }else {
            if (documents != null && !documents.isEmpty()) {
                if (documents.size() == 1) {
                    // With a single document, mReadPosition must be 0 or get throws.
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    String signFlag = panelsXBean.getSignFlag();
                    boolean slideBottom = panelsXBean.isSlideBottom();
                    if (!slideBottom&&ll_board_parent.getVisibility()!=View.VISIBLE) {//未完成阅读
                        ToastUtils.show(this, "请完成全部单证阅读");
                        return;
                    } else {
                        if (!isPreviewDocuments){
                            // Sign flag "N" blocks leaving unless this is a preview or the signing
                            // board is already showing.
                            if ("N".equals(signFlag)&&ll_board_parent.getVisibility()!=View.VISIBLE) {
                                ToastUtils.show(this, "请先完成签名");
                                return;
                            }
                        }
                    }
                } else {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    String signFlag = panelsXBean.getSignFlag();
                    boolean slideBottom = panelsXBean.isSlideBottom();
                    if (!slideBottom&&ll_board_parent.getVisibility()!=View.VISIBLE) {//未完成阅读
                        ToastUtils.show(this, "请完成全部单证阅读");
                        return;
                    } else {
                        if (!isPreviewDocuments) {
                            if ("N".equals(signFlag)&&ll_board_parent.getVisibility()!=View.VISIBLE) {
                                ToastUtils.show(this, "请先完成签名");
                                return;
                            }
                        }
                        // With several documents shown in the list, web view or cash view, every
                        // entry must be scrolled to the bottom. The first unread one greys out the
                        // back button and stops here. Null entries are skipped.
                        if (img_remote.getVisibility() == View.VISIBLE || web_view.getVisibility() == View.VISIBLE ||ll_cash_parent.getVisibility()==View.VISIBLE) {
                            for (QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean documentsBean : documents) {
                                if (documentsBean != null) {
                                    if (!documentsBean.isSlideBottom()) {//未完成阅读
                                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
                                        ToastUtils.show(this, "请完成全部单证阅读");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Past this point all checks have passed, so the sign tip is hidden and the timer is moved
        // back to the centre of its parent.
        if (ll_notice_sign_tips_remote.getVisibility()==View.VISIBLE){
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.END_OF);
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        timer_remote.setLayoutParams(layoutParams);
        if (isAutoShowDocuments) {
            String readDocType = mCurrentBean.getReadDocType();
            // Only read type "0110" can step into another document automatically, and it uses the
            // entry at index 1. So it needs at least two entries, and the size check also covers
            // null and empty lists.
            if ("0110".equals(readDocType)) {
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
                if (panelsXBeans == null || panelsXBeans.isEmpty() || panelsXBeans.size() <= 1) {
                    noticeMiniProgram(1, mCurrentBean.getId());
                    RxUtils.dispose();
                    backPreLevel();
                } else {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documentsUrlMap.get(readDocType).get(1);
                    LogUtils.d(TAG, "panelsXBean------->" + panelsXBean);
                    if (panelsXBean == null) {
                        noticeMiniProgram(1, mCurrentBean.getId());
                        RxUtils.dispose();
                        backPreLevel();
                    } else {
                        // Rx work is disposed on every exit path before the screen changes.
                        RxUtils.dispose();
                        autoDocumentBackLevel(panelsXBean);
                    }
                }
            } else {
                noticeMiniProgram(1, mCurrentBean.getId());
                RxUtils.dispose();
                backPreLevel();
            }
        } else {
            // mDocumentBack -1 notifies type 1 and 1 notifies type 2. Any other value sends no
            // notice but still goes back.
            if (mDocumentBack == -1) {
                noticeMiniProgram(1, mCurrentBean.getId());
            } else if (mDocumentBack == 1) {
                noticeMiniProgram(2, mCurrentBean.getId());
            }
            RxUtils.dispose();
            backPreLevel();
        }
    }

    /**
     * Leaves the copy step when copying is done or the copy board never initialised. Otherwise it
     * only asks the user to press return.
     */
    private void judgeCopyComplete() {
        LogUtils.d(TAG, "mTempCurrentSnatUserId------>"+mTempCurrentSnatUserId);
        if (isCopy) {
            clearData();
            BoardUtils.getInstance().clearBoard(false);
            // The snapshot target is taken from the temp id on each exit. It starts as an empty
            // string, so before any id is set an empty id is passed to snapshotVideo as is, not
            // replaced by null.
            mCurrentSnatUserId = mTempCurrentSnatUserId;
            // Null, or an id equal to mOrderSn, snapshots with a null user id. Any other id,
            // including empty, is passed through.
            if (mCurrentSnatUserId!=null&&(StrUtils.isEmpty(mCurrentSnatUserId)||!mCurrentSnatUserId.equals(mOrderSn))) {
                mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
            } else {
                mTRTCCloud.snapshotVideo(null, 0, this);
            }
            // Value 1 hides the copy text and board views rather than rl_copy_remote.
            backDocumentsList(1);
        } else {
            if (!isCopyBoardInitSuccess) {
                clearData();
                BoardUtils.getInstance().clearBoard(false);
                mCurrentSnatUserId = mTempCurrentSnatUserId;
                if (mCurrentSnatUserId!=null&&(StrUtils.isEmpty(mCurrentSnatUserId)||!mCurrentSnatUserId.equals(mOrderSn))) {
                    mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
                } else {
                    mTRTCCloud.snapshotVideo(null, 0, this);
                }
                backDocumentsList(1);
            } else {
                ToastUtils.show(this, "当\"投保人或被保人\"完成抄写后，请点击【返回】原节点。");
            }
        }
    }

    /**
     * Resets copy state only for codes "4" and "6". The first tab gets the selected background and
     * copy_index returns to 0, so the next copy starts at the first tab.
     */
    private void clearData() {
        if ("4".equals(mCode) || "6".equals(mCode)) {
            if (bitmaps != null && !bitmaps.isEmpty()) {
                bitmaps.clear();
            }
            if (textViews!=null&&!textViews.isEmpty()){
                for (int i = 0; i < textViews.size(); i++) {
                    textViews.get(i).setBackground(i==0?getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy):getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
            }
            if (imageViews!=null&&!imageViews.isEmpty()){
                for (ImageView imageView : imageViews) {
                    imageView.setImageBitmap(null);
                }
            }
            copy_index=0;
        }
    }

    /**
     * Restores the documents screen. A value of 0 hides rl_copy_remote, and any other value hides
     * the copy text and board views. With isAutoShowCopyText the camera frame is laid out and type
     * 1 is sent with the current talk id. Otherwise the documents scene is shown and type 2 is
     * sent with an empty id.
     */
    private void backDocumentsList(int value) {
        ll_insurance_documents_remote.setVisibility(View.VISIBLE);
        ll_replay_remote.setVisibility(View.VISIBLE);
        ll_back_remote.setVisibility(View.VISIBLE);
        btn_next_remote.setVisibility(View.VISIBLE);
        date_remote.setVisibility(View.VISIBLE);
        if (value==0){
            rl_copy_remote.setVisibility(View.GONE);
        }else {
            ll_copy_text_remote.setVisibility(View.GONE);
            ll_board_remote.setVisibility(View.GONE);
        }
        if (isAutoShowCopyText){
            UIUtils.setLayoutParams(this,rl_top_remote,fl_remote,rv_remote,rl_bottom_remote);
            fl_remote.setVisibility(View.VISIBLE);
            noticeMiniProgram(1, mCurrentBean.getId());
        }else {
            UIUtils.setLayoutParams(this,rl_top_remote,ll_documents_scene,rl_bottom_remote);
            ll_documents_scene.setVisibility(View.VISIBLE);
            noticeMiniProgram(2, "");
        }
    }

    /**
     * Only type 1 reloads the card image into the small view. Any other type, or an empty card
     * URL, hides it. Type 13 with mCurrentType is sent on every call.
     */
    private void closeFullCertificates(int type) {
        isFullOrMiniShowImage = false;
        rl_full_certificates.setVisibility(View.GONE);
        String identifyObject = mCurrentBean.getIdentifyObject();
        if (isShowSwitchView){
            if ("agent".equals(identifyObject)){
                ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }else if ("appnt".equals(identifyObject)){
                ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)){
                ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }
        }
        scaleCameraView(1);
        if (!StrUtils.isEmpty(mCurrentCardUrl)&&type==1) {//关闭时候再加载证件的图片
            // The loading dialog opened on start is dismissed on both success and failure.
            GlideUtils.loadImg(this, mCurrentCardUrl, new OnLoadCardListener() {
                @Override
                public void onLoadStart() {
                    ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "图片加载中...");
                }

                @Override
                public void onLoadImageSuccess(File resource) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (img_show_card.getVisibility() != View.VISIBLE) {
                        img_show_card.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                    // The small card view is fixed at 300 x 180 dp.
                    layoutParams.height = DpUtils.dip2px(RemoteActivity.this, 180);
                    layoutParams.width = DpUtils.dip2px(RemoteActivity.this, 300);
                    img_show_card.setLayoutParams(layoutParams);
                    img_show_card.setImage(ImageSource.uri(Uri.fromFile(resource)));
                }

                @Override
                public void onLoadImageFail() {
                    ProgressDialogUtils.getInstance().dismiss();
                    img_show_card.setVisibility(View.GONE);
                    ToastUtils.show(RemoteActivity.this, "图片加载失败");
                }
            });
        } else {
            img_show_card.setVisibility(View.GONE);
        }
        noticeMiniProgram(13, mCurrentType+"");
    }

    /**
     * Shows the agent card prompt for cardType 1 to 4. Any other cardType, or neither radio
     * checked, leaves the tip text empty, which clears both tip views. isOcrSuccess is reset to
     * true on every path.
     */
    private void showAutoFullAgentCertificates(int cardType){
        selectAgentCertificateButton(cardType);
        String auto_information = "";
        if (rb_handle.isChecked()) {
            if (cardType == 1) {
                // In handheld mode the code sent with type 17 does not follow cardType for the
                // first two: cardType 1 sends "2" and cardType 2 sends "1". Types 3 and 4 send "3"
                // and "4".
                noticeMiniProgram(17, "2");
                auto_information = "请出示营销人员有效身份证人像面，并面向镜头展示，保持5秒以上";
            } else if (cardType == 2) {
                noticeMiniProgram(17, "1");
                auto_information = "请出示营销人员有效身份证国徽面，并面向镜头展示，保持5秒以上";
            } else if (cardType == 3) {
                noticeMiniProgram(17, "3");
                auto_information = "请出示营销人员有效执业证正面，并面向镜头展示，保持5秒以上";
            } else if (cardType == 4) {
                noticeMiniProgram(17, "4");
                auto_information = "请出示营销人员有效执业证反面，并面向镜头展示，保持5秒以上";
            }
            isFullOrMiniShowImage = false;
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            // Handheld mode shows the card frame overlay and disposes pending Rx work.
            RxUtils.dispose();
        } else if (rb_projection.isChecked()) {//投屏
            ll_documents_screen_my_scene.setVisibility(View.GONE);
            // The URL is copied before the empty check, so mSendImgUrl is set even when projection
            // falls back to handheld.
            mSendImgUrl = mCurrentCardUrl;
            if (!StrUtils.isEmpty(mSendImgUrl)){
                isFullOrMiniShowImage = true;
                ll_parent_bg_cards.setVisibility(View.GONE);
                rl_full_certificates.setVisibility(View.VISIBLE);
                // This activity is the load listener here, so its own onLoad callbacks handle the
                // full-screen image.
                GlideUtils.loadImg(this, mCurrentCardUrl, this);
                if (cardType == 1) {
                    auto_information = "这是我的身份证人像面，请您核对，需保持5秒";
                } else if (cardType == 2) {
                    auto_information = "这是我的身份证国徽面，请您核对，需保持5秒";
                } else if (cardType == 3) {
                    auto_information = "这是我的执业证正面，请您核对，需保持5秒";
                } else if (cardType == 4) {
                    auto_information = "这是我的执业证反面，请您核对，需保持5秒";
                }
                noticeMiniProgram(13, mCurrentType+"");
            }else {
                if (cardType == 1) {
                    auto_information = "请代理人出示身份证人像面，并保持5秒";
                } else if (cardType == 2) {
                    auto_information = "请代理人出示身份证国徽面，并保持5秒";
                } else if (cardType == 3) {
                    auto_information = "请代理人出示执业证正面，并保持5秒";
                } else if (cardType == 4) {
                    auto_information = "请代理人出示执业证反面，并保持5秒";
                }
                // An empty card URL falls back to the handheld prompt. closeFullCertificates(1)
                // then hides the small image, because the URL is empty, and sends type 13.
                isFullOrMiniShowImage = false;
                img_show_card.setVisibility(View.GONE);
                ll_parent_bg_cards.setVisibility(View.VISIBLE);
                closeFullCertificates(1);
                ToastUtils.show(this,"图片为空，请手持展示！");
            }
        }
        isOcrSuccess=true;
        tv_card_tips_remote.setVisibility(View.VISIBLE);
        tv_card_tips_remote.setText(auto_information);
        tv_full_card_tips_scene.setText(auto_information);
    }

    //选中代理人的证件
    private void selectAgentCertificateButton(int type) {
        // Types 1 to 4 select an agent card. Type 4 is the last, so the script button replaces the
        // next-card button. Any other value changes nothing.
        if (type == 1) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);

        } else if (type == 2) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("second", "cardBack");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);

        } else if (type == 3) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("third", "cardLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);

        } else if (type == 4) {
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            // The key "fourth" is shared with the insured card back in evaluate, so whichever ran
            // last wins.
            mCertificatesFlags.put("fourth", "CardBackLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Switches to an applicant, insured or custodian card: "1"/"2" applicant, "3"/"4" insured,
     * "26"/"27" custodian, with front before back. It then sets the matching prompt for handheld
     * or projection mode.
     */
    private void showAutoFullOtherCertificates(String type) {
        selectOtherCertificateButton(type);
        // evaluate must run before the branches below, because it sets mCurrentCardUrl and
        // mCurrentType, which the projection branch and both noticeMiniProgram calls read. For
        // example, type "3" sets mCurrentType to 7, so the mini program gets "7" with code 17
        // (handheld) or 13 (image shown).
        evaluate(type);
        String msg = "";
        if (rb_handle.isChecked()) {
            if ("1".equals(type)) {
                msg = "请出示投保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("2".equals(type)) {
                msg = "请出示投保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("3".equals(type)) {
                msg = "请出示被保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("4".equals(type)) {
                msg = "请出示被保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("26".equals(type)) {
                msg = "请出示监护人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("27".equals(type)) {
                msg = "请出示监护人有效身份证明反面，并面向镜头展示，保持5秒以上";
            }
            // Handheld mode: hide the card image and show the card buttons, since the customer
            // shows the real card to the camera.
            isFullOrMiniShowImage = false;
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            noticeMiniProgram(17, mCurrentType + "");
            RxUtils.dispose();
        } else if (rb_projection.isChecked()) {
            // In projection mode mCurrentBean must already be set. Its identifyObject decides
            // which document row to hide: "appnt" hides the applicant row, and "insured" or
            // "insured,guardian" hides the insured row.
            String identifyObject = mCurrentBean.getIdentifyObject();
            if ("appnt".equals(identifyObject)) {
                ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
            }
            // With no image for this card, projection falls back to the handheld layout and its
            // prompt.
            if (!StrUtils.isEmpty(mCurrentCardUrl)) {
                isFullOrMiniShowImage = true;
                rl_full_certificates.setVisibility(View.VISIBLE);
                ll_parent_bg_cards.setVisibility(View.GONE);
                GlideUtils.loadImg(this, mCurrentCardUrl, this);
                if ("1".equals(type)) {
                    msg = "这是投保人的身份证明正面，需保持5秒";
                } else if ("2".equals(type)) {
                    msg = "这是投保人的身份证明反面，需保持5秒";
                } else if ("3".equals(type)) {
                    msg = "这是被保人的身份证明正面，需保持5秒";
                } else if ("4".equals(type)) {
                    msg = "这是被保人的身份证明反面，需保持5秒";
                } else if ("26".equals(type)) {
                    msg = "这是监护人的身份证明正面，需保持5秒";
                } else if ("27".equals(type)) {
                    msg = "这是监护人的身份证明反面，需保持5秒";
                }
                // mSendImgUrl holds the image actually displayed. It is set only in this branch.
                mSendImgUrl = mCurrentCardUrl;
                noticeMiniProgram(13, mCurrentType + "");
            } else {
                if ("1".equals(type)) {
                    msg = "请投保人出示身份证明正面，需保持5秒";
                } else if ("2".equals(type)) {
                    msg = "请投保人出示身份证明反面，需保持5秒";
                } else if ("3".equals(type)) {
                    msg = "请被保人出示身份证明正面，需保持5秒";
                } else if ("4".equals(type)) {
                    msg = "请被保人出示身份证明反面，需保持5秒";
                } else if ("26".equals(type)) {
                    msg = "请监护人出示身份证明正面，需保持5秒";
                } else if ("27".equals(type)) {
                    msg = "请监护人出示身份证明反面，需保持5秒";
                }
                closeFullCertificates(1);
                ToastUtils.show(this, "图片为空，请手持展示！");
                isFullOrMiniShowImage = false;
                img_show_card.setVisibility(View.GONE);
                ll_parent_bg_cards.setVisibility(View.VISIBLE);
                RxUtils.dispose();
            }
        }
        // Every card switch resets isOcrSuccess to true. If type matches none of the cases, or
        // neither radio button is checked, msg stays "" and both tip views are cleared.
        isOcrSuccess = true;
        tv_card_tips_remote.setVisibility(View.VISIBLE);
        tv_card_tips_remote.setText(msg);
        tv_full_card_tips_scene.setText(msg);
    }

    //加粗显示其他类型当前选中证件
    private void selectOtherCertificateButton(String type) {
        if ("1".equals(type) || "2".equals(type)) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    // Only the strings "1" to "4", "26" and "27" reach parseInt, so it cannot
                    // throw here. A TextView is bolded only when its view id equals that number,
                    // so these child ids must be 1, 2, 3, 4, 26 and 27. Children that are not
                    // TextViews are skipped.
                    if (textView.getId() == Integer.parseInt(type)) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        } else if ("3".equals(type) || "4".equals(type) || "26".equals(type) || "27".equals(type)) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    if (textView.getId() == Integer.parseInt(type)) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    /**
     * Maps a card type to its mCurrentType (5 to 10) and image URL, and records the card in
     * mCertificatesFlags. The last card of a sequence shows btn_next_script_screen instead of
     * btn_next_screen. That is "2" for the applicant, "27" when a custodian is shown, and
     * otherwise "4". Any other type leaves mCurrentType and mCurrentCardUrl at their previous
     * values.
     */
    private void evaluate(String type) {
        if ("1".equals(type)) {
            mCurrentType = 5;
            mCurrentCardUrl = mApplicantCertificatesFrontUrl;
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
        } else if ("2".equals(type)) {
            mCurrentType = 6;
            mCurrentCardUrl = mApplicantCertificatesBackUrl;
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("second", "cardBack");
        } else {
            if (isShowCustodian) {
                if ("3".equals(type)) {
                    mCurrentType = 7;
                    mCurrentCardUrl = mInsuredCertificatesFrontUrl;
                    btn_next_script_screen.setVisibility(View.GONE);
                    btn_next_screen.setVisibility(View.VISIBLE);
                    mCertificatesFlags.put("third", "cardFront");
                } else if ("4".equals(type)) {
                    mCurrentType = 8;
                    mCurrentCardUrl = mInsuredCertificatesBackUrl;
                    btn_next_script_screen.setVisibility(View.GONE);
                    btn_next_screen.setVisibility(View.VISIBLE);
                    mCertificatesFlags.put("fourth", "cardBack");
                } else if ("26".equals(type)) {
                    mCurrentType = 9;
                    mCurrentCardUrl = mCustodianCertificatesFrontUrl;
                    btn_next_script_screen.setVisibility(View.GONE);
                    btn_next_screen.setVisibility(View.VISIBLE);
                    // The keys "fifth" and "sixth" are written only when a custodian is shown.
                    mCertificatesFlags.put("fifth", "cardFront");
                } else if ("27".equals(type)) {
                    mCurrentType = 10;
                    mCurrentCardUrl = mCustodianCertificatesBackUrl;
                    btn_next_script_screen.setVisibility(View.VISIBLE);
                    btn_next_screen.setVisibility(View.GONE);
                    mCertificatesFlags.put("sixth", "cardBack");
                }}else{
                    if ("3".equals(type)) {
                        mCurrentType = 7;
                        mCurrentCardUrl = mInsuredCertificatesFrontUrl;
                        btn_next_script_screen.setVisibility(View.GONE);
                        btn_next_screen.setVisibility(View.VISIBLE);
                        mCertificatesFlags.put("third", "cardFront");
                    } else if ("4".equals(type)) {
                        mCurrentType = 8;
                        mCurrentCardUrl = mInsuredCertificatesBackUrl;
                        btn_next_script_screen.setVisibility(View.VISIBLE);
                        btn_next_screen.setVisibility(View.GONE);
                        mCertificatesFlags.put("fourth", "cardBack");
                    }

            }
        }
    }

    private void startScreenRecord() {
        // With locationStatus set, recording waits for the server location check in
        // queryBlockedSwitchInfo. Without it, recording starts at once.
        if (locationStatus) {
            queryBlockedSwitchInfo();
        }else{
            ScreenUtil.startScreenRecord(RemoteActivity.this, 1);
        }
    }

    /**
     * Builds the location check request from the agent, applicant and insured areas and sends it
     * as JSON with record type "0".
     */
    private void queryBlockedSwitchInfo(){
        QueryBlockedSwitchInfoRequestBean queryBlockedSwitchInfoRequestBean = new QueryBlockedSwitchInfoRequestBean();
        queryBlockedSwitchInfoRequestBean.setAgentArea(mAgentCity);
        queryBlockedSwitchInfoRequestBean.setAppntArea(mApplicantCity);
        // For codes "1" and "2", the insured fields are overwritten with the applicant's city and
        // province. They stay overwritten after this request is built.
        if ("1".equals(mCode) || "2".equals(mCode)) {
            mInsuredCity = mApplicantCity;
            mInsuredProvince = mApplicantProvince;
        }
        queryBlockedSwitchInfoRequestBean.setAgentProvinceArea(mAgentProvince);
        queryBlockedSwitchInfoRequestBean.setAppntProvinceArea(mApplicantProvince);
        queryBlockedSwitchInfoRequestBean.setInsuredProvinceArea(mInsuredProvince);
        queryBlockedSwitchInfoRequestBean.setInsuredArea(mInsuredCity);
        queryBlockedSwitchInfoRequestBean.setOrderSn(mOrderSn);
        queryBlockedSwitchInfoRequestBean.setRecordType("0");
        RetrofitUtils.queryBlockedSwitchInfo(JSON.toJSONString(queryBlockedSwitchInfoRequestBean), new OnResultListener<QueryBlockedSwitchInfoResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "校验位置中...");
            }

            @Override
            public void onSuccess(QueryBlockedSwitchInfoResponseBean data) {
                // The loading dialog is dismissed in success, failure and completion, so it is
                // closed whichever outcome ends the request.
                ProgressDialogUtils.getInstance().dismiss();
                // Recording starts only when enable is exactly "0". Any other value, including
                // null, takes the blocked path.
                if ("0".equals(data.getData().getEnable())) {
                    ScreenUtil.startScreenRecord(RemoteActivity.this, 1);
                } else {
                    // Blocked: hide the remote view, show the server prompt, disable the start
                    // button and stop any speech in progress, so nothing keeps playing over the
                    // blocked screen.
                    String prompt = data.getData().getPrompt();
                    fl_remote.setVisibility(View.GONE);
                    tv_blocked.setVisibility(View.VISIBLE);
                    tv_blocked.setText(prompt);
                    btn_start_remote.setEnabled(false);
                    btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
                    if (mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) {
                        mOfflineSpeechUtils.stop();
                    }
                    // SpeechUtils.isReading is a static flag, so this reads the state of the
                    // class, not of mSpeechUtils alone.
                    if (mSpeechUtils != null && SpeechUtils.isReading) {
                        mSpeechUtils.stop();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialDialog(RemoteActivity.this, "再次尝试", "取消", error, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // A retry rebuilds the request from the current fields and shows the
                        // loading dialog again.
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
                ProgressDialogUtils.getInstance().dismiss();
            }
        });

    }

    /**
     * Checks run in order before screen recording starts: agent joined, then agent location when
     * locationStatus is on, then the insured or the applicant. The first failing check stops the
     * chain.
     */
    private void isAgentInRoom() {
        if (!isAgentJoined) {
            ToastUtils.show(RemoteActivity.this, "代理人尚未进入房间");
            return;
        }
        if (locationStatus) {
            // An empty agent location blocks recording. Confirm requests the location again
            // instead of continuing.
            if (StrUtils.isEmpty(tv_location_agent.getText().toString().trim())) {
                DialogUtils.showSingleDialog(RemoteActivity.this, "双录获取定位信息失败，请点击【确定】重新获取", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        getLocation();
                    }
                });
                return;
            }
        }
        // For codes "4" and "6" only the insured is checked and the applicant check is skipped.
        // Any other code, including a null mCode, goes through the applicant path.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            //需判断被保人是否在房间
            if (StrUtils.isEmpty(insured_userId)) {
                ToastUtils.show(RemoteActivity.this, "被保人userId不能为空！ ");
                return;
            }
            if (!isInsuredJoined) {
                ToastUtils.show(RemoteActivity.this, "被保人尚未进入房间 ");
                return;
            }
            // isInsuredInRoom does not check isInsuredJoined or an empty insured_userId itself, so
            // every caller must check both first.
            isInsuredInRoom();
        } else {
            isApplicantInRoom();
        }
    }

    private void isApplicantInRoom() {
        if (StrUtils.isEmpty(applicant_userId)) {
            ToastUtils.show(RemoteActivity.this, "投保人userId不能为空！");
            return;
        }
        if (!isApplicantJoined) {
            ToastUtils.show(RemoteActivity.this, "投保人尚未进入房间");
            return;
        }
        // The membership query is asynchronous, so applicant_userId and the TextViews are read
        // when the callback runs, not when the query is made.
        IMUtils.getInstance().getGroupMemberInfo(new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                if (v2TIMGroupMemberInfoResult != null) {
                    List<V2TIMGroupMemberFullInfo> infoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                    if (infoList != null && !infoList.isEmpty()) {
                        boolean hasApplicant = false;
                        for (V2TIMGroupMemberFullInfo info : infoList) {
                            //判断当前userId是否在群组内存在
                            if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(info.getUserID())) {
                                hasApplicant = true;
                                break;
                            }
                        }
                        if (hasApplicant) {
                            // Only one of the two values is required. With locationStatus on, the
                            // location text must be non-empty; otherwise the name text must be.
                            if (locationStatus) {
                                //处理定位信息
                                String applicantLocation = tv_location_applicant.getText().toString().trim();
                                LogUtils.d(TAG, "applicantLocation----->" + applicantLocation);
                                if (StrUtils.isEmpty(applicantLocation)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到投保人位置信息，请退出小程序，重新进入");
                                    return;
                                }
                            } else {
                                //处理姓名信息
                                String applicantName = tv_name_applicant.getText().toString().trim();
                                LogUtils.d(TAG, "applicantName----->" + applicantName);
                                if (StrUtils.isEmpty(applicantName)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到投保人信息，请退出小程序，重新进入");
                                    return;
                                }
                            }
                            // The insured is verified only if already joined. If the insured has
                            // not joined, recording starts with the applicant alone.
                            if (isInsuredJoined) {
                                //被保人已进入房间时，还需校验被保人
                                isInsuredInRoom();
                            } else {
                                startScreenRecord();
                            }
                        } else {
                            // A null result, an empty member list and an id not in the list all
                            // lead to the same rejoin dialog.
                            DialogUtils.showSingleDialog(RemoteActivity.this, "投保人尚未加入IM群组，请退出小程序，重新进入");
                        }
                    } else {
                        DialogUtils.showSingleDialog(RemoteActivity.this, "投保人尚未加入IM群组，请退出小程序，重新进入");
                    }
                } else {
                    DialogUtils.showSingleDialog(RemoteActivity.this, "投保人尚未加入IM群组，请退出小程序，重新进入");
                }
            }

            @Override
            public void onError(int i, String s) {
                // Confirm re-runs the whole method, including the empty-id and joined checks, so
                // the flags are read again on each retry.
                DialogUtils.showSingleDialog(RemoteActivity.this, "获取成员信息失败！请点击【确定】重新获取", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        isApplicantInRoom();
                    }
                });
            }
        });
    }

    private void isInsuredInRoom() {
        IMUtils.getInstance().getGroupMemberInfo(new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                if (v2TIMGroupMemberInfoResult != null) {
                    List<V2TIMGroupMemberFullInfo> infoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                    if (infoList != null && !infoList.isEmpty()) {
                        boolean hasInsured = false;
                        for (V2TIMGroupMemberFullInfo info : infoList) {
                            //判断当前userId是否在群组内存在
                            if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(info.getUserID())) {
                                hasInsured = true;
                                break;
                            }
                        }
                        if (hasInsured) {
                            if (locationStatus) {
                                //处理定位信息
                                String insuredLocation = tv_location_insured.getText().toString().trim();
                                if (StrUtils.isEmpty(insuredLocation)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到被保人位置信息，请退出小程序，重新进入");
                                    return;
                                }
                            } else {
                                String insuredName = tv_name_insured.getText().toString().trim();
                                if (StrUtils.isEmpty(insuredName)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到被保人信息，请退出小程序，重新进入");
                                    return;
                                }
                            }
                            startScreenRecord();
                        } else {
                            DialogUtils.showSingleDialog(RemoteActivity.this, "被保人尚未加入IM群组，请退出小程序，重新进入");
                        }
                    } else {
                        DialogUtils.showSingleDialog(RemoteActivity.this, "被保人尚未加入IM群组，请退出小程序，重新进入");
                    }
                } else {
                    DialogUtils.showSingleDialog(RemoteActivity.this, "被保人尚未加入IM群组，请退出小程序，重新进入");
                }
            }

            @Override
            public void onError(int i, String s) {
                // Confirm retries only the insured query; the applicant is not checked again.
                DialogUtils.showSingleDialog(RemoteActivity.this, "获取成员信息失败！请点击【确定】重新获取", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        isInsuredInRoom();
                    }
                });
            }
        });
    }

    /**
     * Points the snapshot at mTempCurrentSnatUserId. An id equal to mOrderSn, or a null id, is
     * passed to TRTC as null, which captures the local video instead of a remote user.
     */
    private void signNext() {
        ll_name_parent.setVisibility(View.GONE);
        ll_board_parent.setVisibility(View.GONE);

        tv_tips_next_sign_remote.setVisibility(View.GONE);
        fl_documents_remote.setVisibility(View.GONE);
        ll_documents_scene.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.VISIBLE);
        fl_remote.setVisibility(View.VISIBLE);

        if (tv_sign_tips_remote.getVisibility() == View.VISIBLE) {
            tv_sign_tips_remote.setVisibility(View.GONE);
        }
        // Copies the pending id into mCurrentSnatUserId before the snapshot, so the branches below
        // test the value now in use.
        mCurrentSnatUserId = mTempCurrentSnatUserId;
        if (mTempCurrentSnatUserId != null) {
            if (StrUtils.isEmpty(mTempCurrentSnatUserId) || !mCurrentSnatUserId.equals(mOrderSn)) {
                mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
            } else {
                mTRTCCloud.snapshotVideo(null, 0, this);
            }
        } else {
            mTRTCCloud.snapshotVideo(null, 0, this);
        }
        // Layout params are applied after the bottom bar and video frame become visible again.
        UIUtils.setLayoutParams(RemoteActivity.this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
        btn_next_remote.setVisibility(View.VISIBLE);
        // Advances the script only after the snapshot is requested and the layout is restored.
        nextScript(1);
    }

    private void signBack() {
        ll_board_parent.setVisibility(View.GONE);
        ll_name_parent.setVisibility(View.GONE);

        tv_tips_next_sign_remote.setVisibility(View.GONE);
        if (ll_notice_sign_tips_remote.getVisibility() == View.VISIBLE) {
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        }
        // The automatic document jump runs only on the first back press. The flag is cleared
        // before branching, so later presses always take the else branch.
        if (isAutoShowDocuments) {
            isAutoShowDocuments = false;
            // mCurrentBean must be set before signBack runs. Every branch reads it.
            String readDocType = mCurrentBean.getReadDocType();
            if ("0110".equals(readDocType)) {
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
                if (panelsXBeans != null && !panelsXBeans.isEmpty()) {
                    if (panelsXBeans.size() > 1) {
                        //存在多个文档时，自动回到下标为1的文档
                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documentsUrlMap.get(readDocType).get(1);
                        if (panelsXBean != null) {
                            autoDocumentBackLevel(panelsXBean);
                        } else {
                            backPreLevel();
                            noticeMiniProgram(1, mCurrentBean.getId());
                        }
                    } else {
                        backPreLevel();
                        noticeMiniProgram(1, mCurrentBean.getId());
                    }
                } else {
                    backPreLevel();
                    noticeMiniProgram(1, mCurrentBean.getId());
                }
            } else {
                backPreLevel();
                noticeMiniProgram(1, mCurrentBean.getId());
            }
        } else {
            backPreLevel();
            // Only -1 and 1 notify the mini program. Any other mDocumentBack value goes back a
            // level without a notice.
            if (mDocumentBack == -1) {
                noticeMiniProgram(1, mCurrentBean.getId());
            } else if (mDocumentBack == 1) {
                noticeMiniProgram(2, mCurrentBean.getId());
            }
        }
    }

    private void showBackDialog() {
        DialogUtils.showCommonDialog(this, "您尚未完成录制，返回即结束当前录制！退出后，请在待上传中查找此单", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // The exit notice is sent before finish(), while the activity is still alive.
                noticeMiniProgram(4, "");
                finish();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    private void showCopyText() {
        LogUtils.d(TAG, "isCopy----->" + isCopy);
        // When true, shows the copy image and sends notice 15. Otherwise clears the board without
        // sending a notice.
        if (isCopy) {
            isAlreadyCopy();
            noticeMiniProgram(15, "");
        } else {
            BoardUtils.getInstance().clearBoard(false);
            notShowCopy();
        }
    }

    private void isAlreadyCopy() {
        // Hides navigation, the date and the document panels so that only the copy image panel
        // remains on screen.
        ll_documents_scene.setVisibility(View.GONE);
        ll_insurance_documents_remote.setVisibility(View.GONE);
        ll_replay_remote.setVisibility(View.GONE);
        ll_back_remote.setVisibility(View.GONE);
        date_remote.setVisibility(View.GONE);
        btn_next_remote.setVisibility(View.GONE);
        ll_copy_text_remote.setVisibility(View.GONE);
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
        if (fl_remote.getVisibility() == View.VISIBLE) {
            fl_remote.setVisibility(View.GONE);
        }
        GetCopyImageRequestBean requestBean = new GetCopyImageRequestBean();
        requestBean.setOrderSn(mOrderSn);
        RetrofitUtils.getCopyImage(JSON.toJSONString(requestBean), new OnResultListener<GetCopyImageResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetCopyImageResponseBean getCopyImageResponseBean) {
                // The copy panel is shown before the response is checked. With no usable picPath
                // it stays visible but empty.
                rl_copy_remote.setVisibility(View.VISIBLE);
                if (getCopyImageResponseBean != null && getCopyImageResponseBean.getData() != null
                        && getCopyImageResponseBean.getData().getRiskpromptList() != null
                        && !getCopyImageResponseBean.getData().getRiskpromptList().isEmpty()
                        && getCopyImageResponseBean.getData().getRiskpromptList().get(0) != null
                        && !StrUtils.isEmpty(((GetCopyImageResponseBean.DataBean.RiskpromptListBean) getCopyImageResponseBean.getData().getRiskpromptList().get(0)).getPicPath())) {
                    // The timestamp makes each URL unique, so an image loader keyed by URL cannot
                    // serve an earlier copy image.
                    String path = ((GetCopyImageResponseBean.DataBean.RiskpromptListBean) getCopyImageResponseBean.getData().getRiskpromptList().get(0)).getPicPath() + "?" + System.currentTimeMillis();
                    LogUtils.d(TAG, "path------>" + path);
                    GlideUtils.loadImg(RemoteActivity.this, img_show_already_copy, path);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The controls hidden above stay hidden after a failure; only a toast is shown.
                ToastUtils.show(RemoteActivity.this, "加载图片异常");
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Switches the screen to the copy board, hiding document, replay and signature panels, and
     * takes a snapshot when TRTC is available.
     */
    private void notShowCopy() {
        ll_documents_scene.setVisibility(View.GONE);
        ll_insurance_documents_remote.setVisibility(View.GONE);
        ll_replay_remote.setVisibility(View.GONE);
        ll_back_remote.setVisibility(View.GONE);
        date_remote.setVisibility(View.GONE);
        ll_copy_text_remote.setVisibility(View.VISIBLE);
        if (ll_board_remote.getVisibility() != View.VISIBLE) {
            ll_board_remote.setVisibility(View.VISIBLE);
        }
        if (fl_remote.getVisibility() == View.VISIBLE) {
            fl_remote.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
        }
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (ll_sign_tips.getVisibility() == View.VISIBLE) {
            ll_sign_tips.setVisibility(View.GONE);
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
        mBoarderFlag = -1;
        // Only codes "4" and "6" enter the interactive copy flow below. Every other code shows a
        // single character read-only and hides all copy buttons.
        if (!"4".equals(mCode) && !"6".equals(mCode)) {
            LogUtils.d(TAG, "code------>" + mCode);
            BoardUtils.getInstance().setEnable(true);
            BoardUtils.getInstance().clearBoard(true);
            if (!StrUtils.isEmpty(text)) {
                // index is 1-based, so index 1 shows text.substring(0, 1), the first character. It
                // throws if index is below 1 or beyond text.length().
                String content = text.substring(index - 1, index);
                LogUtils.d(TAG, "content------>" + content);
                BoardUtils.getInstance().setText(content);
            }
            updateBoardView(-1);
            // The character is drawn while the board is enabled, then input is switched off, so
            // this branch shows the character without letting it be written on.
            BoardUtils.getInstance().setEnable(false);
            btn_submit_copy_remote.setVisibility(View.GONE);
            btn_resign_copy_remote.setVisibility(View.GONE);
            btn_next_copy_remote.setVisibility(View.GONE);
        } else {
            btn_submit_copy_remote.setText("下一个");
            BoardUtils.getInstance().setEnable(true);
            BoardUtils.getInstance().clearBoard(true);
            updateBoardView(-1);
            if (bitmaps != null && !bitmaps.isEmpty()) {
                bitmaps.clear();
            }
            // Copy progress restarts from the first character: collected bitmaps are dropped, the
            // first tab is highlighted and the previews are blanked.
            copy_index = 0;
            if (textViews != null && !textViews.isEmpty()) {
                for (int i = 0; i < textViews.size(); i++) {
                    textViews.get(i).setBackground(i == 0 ? getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy) : getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
            }
            if (imageViews != null && !imageViews.isEmpty()) {
                for (ImageView imageView : imageViews) {
                    imageView.setImageBitmap(null);
                }
            }
            BoardUtils.getInstance().setBoardRadio("3:4");
            if (!StrUtils.isEmpty(text)) {
                String content = text.substring(copy_index, copy_index + 1);
                BoardUtils.getInstance().setText(content);
            }
        }
        // The current snapshot user is kept in mTempCurrentSnatUserId before being overwritten
        // with "0", the same id the snapshot below is taken for.
        mTempCurrentSnatUserId = mCurrentSnatUserId;
        mCurrentSnatUserId = "0";
        if (mTRTCCloud != null) {
            mTRTCCloud.snapshotVideo("0", 0, this);
        }
        noticeMiniProgram(8, "");
    }

    /**
     * The parameter shadows the field of the same name. The field keeps the last applied mode and
     * starts at 0, which presumes the board is first laid out under the signature parent. A flag
     * of 0 means signature layout (16:9) and any other value means copy layout (3:4).
     */
    private void updateBoardView(int defaultParentFlag) {
        if (defaultParentFlag == 0) {
            LogUtils.d(TAG, "签名");
            if (defaultParentFlag != this.defaultParentFlag) {
                ((RelativeLayout) board_container.getParent()).removeView(board_container);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int marginStart = DpUtils.dip2px(this, 50);
                layoutParams.setMarginStart(marginStart);
                layoutParams.setMarginEnd(marginStart);
                int padding = DpUtils.dip2px(this, 10);
                board_container.setPadding(0, padding, 0, padding);
                board_container.setLayoutParams(layoutParams);
                ll_board_parent.addView(board_container);
                BoardUtils.getInstance().setBoardRadio("16:9");
            }
            ll_board_parent.setVisibility(View.VISIBLE);
        } else {
            LogUtils.d(TAG, "抄写");
            if (defaultParentFlag != this.defaultParentFlag) {
                ((LinearLayout) board_container.getParent()).removeView(board_container);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, R.id.btn_copy_next);
                params.topMargin = DpUtils.dip2px(this, 8);
                board_container.setLayoutParams(params);
                ll_board_remote.addView(board_container);
                BoardUtils.getInstance().setBoardRadio("3:4");
            }
            ll_board_remote.setVisibility(View.VISIBLE);
        }
        this.defaultParentFlag = defaultParentFlag;
    }

    /**
     * flag "B" starts a recording session and "F" finishes one. Each server update shows a loading
     * dialog and offers a retry on failure.
     */
    private void updateOrderSn(final String flag, final int resultCode, final Intent data) {
        UpdateOrderStateModel.updateOrderRecordState(mContNo, mOrderSn, flag, new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean updateOrderRecordStateResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                if ("B".equals(flag)) {
                    // Marks the recording start time and empties picture nodes left from an
                    // earlier attempt before the new session collects them.
                    mBeginTime = System.currentTimeMillis();
                    if (mPictureNodes == null) {
                        mPictureNodes = new ArrayList<>();
                    } else {
                        mPictureNodes.clear();
                    }
                    isStartRecord = true;
                    if (ll_start_tips.getVisibility() == View.VISIBLE) {
                        ll_start_tips.setVisibility(View.GONE);
                    }
                    // Prompt speech is stopped before audio recording starts, so it is not
                    // captured. In artificial mode the speech engine is also released, because it
                    // is not needed after recording begins.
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
                    isNeedUpdateUI();
                    // The save directory for this contract is created before recording and saving
                    // the start video info, which both write into the current session.
                    FileUtils.createCurrentSaveDirPath(RemoteActivity.this, mContNo);
                    // resultCode and data are used only on this "B" path. The "F" call from
                    // finishScreenRecord passes -1 and null for that reason.
                    ScreenUtil.setUpData(resultCode, data);
                    startAudioRecording();
                    saveStartVideoInfo(null);
                    readyUIForFirstScript();
                    queryDocuments(0);
                } else if ("F".equals(flag)) {
                    mixVideoAndAudio();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                final String msg = "更新订单录制状态失败：" + message;
                DialogUtils.showSpecialDialog(RemoteActivity.this, "再次尝试", "取消", msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // A retry repeats the same call with the same flag and screen-capture
                        // result. Cancelling leaves the order state unchanged and the screen as it
                        // was.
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

    private void goToIntelligent() {
        Intent intent = new Intent(RemoteActivity.this, IntelligentDetectionActivity.class);
        Bundle bundle = new Bundle();
        // mResults must stay an ArrayList of Serializable beans to be carried in the bundle.
        bundle.putSerializable("results", mResults);
        intent.putExtras(bundle);
        intent.putExtra("contNo", mContNo);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("flag", 2);
        intent.putExtra("isShareInsured", isShareInsured);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("applicantUserId", applicant_userId);
        intent.putExtra("insuredUserId", insured_userId);
        intent.putExtra("confNo", confNo);
        intent.putExtra("riskName", riskName);
        intent.putExtra("insuranceCompany", insuranceCompany);
        intent.putExtra("is_bulu", is_bulu);
        intent.putExtra("code", mCode);
        intent.putExtra("isSupportOfflineTTS", isSupportOfflineTTS);
        intent.putExtra("simpleFlag", simpleFlag);
        intent.putExtra("time", TimeUtils.getChronometerSeconds(timer_remote));
        Bundle must = new Bundle();
        must.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
        intent.putExtra("bundle", must);
        startActivity(intent);
        // The activity finishes after handing off, so Back from the detection screen does not
        // return to this recording.
        finish();
    }

    private void dispose() {
        // Setting the field to null after disposing makes repeated calls no-ops.
        if (interval != null && !interval.isDisposed()) {
            interval.dispose();
            interval = null;
        }
    }

    private void isNeedUpdateUI() {
        String agentUserName = tv_name_agent.getText().toString();
        String applicantUserName = tv_name_applicant.getText().toString();
        String insuredUserName = tv_name_insured.getText().toString();
        // The insured party counts as joined once a name is shown. This never resets the flag to
        // false.
        if (!StrUtils.isEmpty(insuredUserName)) {
            isInsuredJoined = true;
        }
    }

    private void showCompleteDialog() {
        // Ending is refused while a TTS prompt is still playing, unless the session is artificial.
        // Either the offline engine or the shared SpeechUtils flag can count as playing.
        if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
            ToastUtils.show(this, "正在播放，暂不能结束录制");
        } else {
            DialogUtils.showSpecialDialog(this, "结束录制", "取消", "您是否要结束录制？", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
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
    }

    private void dRecordCompleteTrack() {
        String realConfNo = confNo;
        // Empty values are sent to analytics as "无" rather than as blanks.
        if (StrUtils.isEmpty(realConfNo)) {
            realConfNo = "无";
        }
        String realOrderNo = mOrderSn;
        if (StrUtils.isEmpty(realOrderNo)) {
            realOrderNo = "无";
        }
        // Throws NumberFormatException if the chronometer text does not parse as an integer.
        int realRecordDuration = Integer.parseInt(TimeUtils.getChronometerSeconds(timer_remote));
        String realInsuranceCompany = insuranceCompany;
        if (StrUtils.isEmpty(realInsuranceCompany)) {
            realInsuranceCompany = "无";
        }
        // simpleFlag "1" marks a simplified script. Any other value, including null, counts as the
        // full script.
        boolean isSimpleScript = "1".equals(simpleFlag);
        //神策埋点
        SensorsDataUtils.dRecordCompleteTrack("现场", riskName, realConfNo, realOrderNo, realRecordDuration, realInsuranceCompany, is_bulu, isSimpleScript);
    }

    private void finishScreenRecord() {
        CheckResultBean bean = new CheckResultBean();
        // mCurrentBean must be non-null here. The step in progress when recording ends is recorded
        // as qualified.
        bean.setTitle(mCurrentBean.getStep());
        bean.setQualified(true);
        mResults.add(bean);
        mCompleteTime = date_remote.getFormat24Hour().toString();
        noticeMiniProgram(4, "");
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
        stopChronometer();
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
        }
        // Picture nodes are stored under the order number only when at least one exists, so an
        // empty list never overwrites a stored one.
        if (mPictureNodes != null && !mPictureNodes.isEmpty()) {
            SPUtils.putObject(RecordApplication.getContext(), mOrderSn, mPictureNodes);
        }
        // -1 and null are placeholders, since the "F" branch never reads the screen-capture
        // result.
        updateOrderSn("F", -1, null);
    }

    /**
     * Runs on a background thread. It checks that the video and the audio files exist and are
     * non-empty, then muxes them into the save path. Its own failures and IOException lead to a
     * retry dialog that calls this method again from the start.
     */
    private void mixVideoAndAudio() {
        ProgressDialogUtils.getInstance().showVideoLoading(this, "音视频合成中...");
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String contNo = mContNo;
                    String currentVideoPath = FileUtils.getCurrentVideoPath(RemoteActivity.this, contNo);
                    File videoFile = new File(currentVideoPath);
                    if (!videoFile.exists() || videoFile.length() <= 0) {
                        showFileException("视频文件异常，请退出当前页面，重新录制");
                        return;
                    }

                    String currentAudioPath = FileUtils.getCurrentAudioPath(RemoteActivity.this, contNo);
                    File audioFile = new File(currentAudioPath);
                    if (!audioFile.exists() || audioFile.length() <= 0) {
                        showFileException("音频文件异常，请退出当前页面，重新录制");
                        return;
                    }

                    String currentSavePath = FileUtils.getCurrentSavePath(RemoteActivity.this, contNo);
                    File saveFile = new File(currentSavePath);
                    // Any output left from an earlier attempt is removed and an empty file is
                    // created, so the length check after muxing reflects only this run.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    saveFile.createNewFile();

                    VideoUtils.muxAudioToVideo(currentVideoPath, currentAudioPath, currentSavePath, new OnExecuteResultListener() {
                        @Override
                        public void onExecuteSuccess(long duration) {
                            // The output file exists from the moment it is created, so only a
                            // non-zero length shows that the muxer actually wrote data.
                            if (!checkSaveFile(currentSavePath)) {
                                ProgressDialogUtils.getInstance().dismiss();
                                showFileException("音视频文件异常，请退出当前页面，重新录制");
                                return;
                            }
                            // Closes the muxing progress dialog before the saving one is shown.
                            ProgressDialogUtils.getInstance().dismiss();
                            ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "正在保存视频信息...");
                            saveVideoInfo(saveFile);
                        }

                        @Override
                        public void onExecuteFail(long duration, int rate) {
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
     * True only when the file exists and holds at least one byte.
     */
    private boolean checkSaveFile(String currentSavePath) {
        File saveFile = new File(currentSavePath);
        return saveFile.exists() && saveFile.length() > 0;
    }

    /**
     * Writes the same local record as saveVideoInfo. It does not store the time length in SPUtils
     * and never posts to the server. Query errors are ignored here.
     */
    private void saveStartVideoInfo(File saveFile) {
        SaveVideoInfoRequestBean saveVideoInfoRequestBean = new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(2);
        // With no file, the field's picture list itself is cleared, not just left out of this
        // request.
        if (saveFile == null) {
            if (mPictureNodes != null) {
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        saveVideoInfoRequestBean.setPictureUrl("");

        SaveVideoInfoRequestBean.VideoBean videoBean = new SaveVideoInfoRequestBean.VideoBean();
        // With no file, time length "0" and size "0.00" are stored instead of chronometer and file
        // values.
        if (saveFile == null) {
            videoBean.setTimeLength("0");
        } else {
            String chronometerSeconds = TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG, "chronometerSeconds------>" + chronometerSeconds);
            videoBean.setTimeLength(chronometerSeconds);
        }
        videoBean.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        videoBean.setVideoName(mContNo);
        videoBean.setStorageType("D");
        videoBean.setCameraVersion("F");
        if (saveFile == null) {
            videoBean.setVideosize("0.00");
        } else {
            videoBean.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        videoBean.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(videoBean);

        // Acts as an upsert keyed by mOrderSn. It inserts when the stored bean reports isNull,
        // otherwise it updates.
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean value) {
                if (value.isNull()) {  // 没数据就插入
                    DBUtils.insert_video_info(saveVideoInfoRequestBean);
                } else {  // 有数据就更新
                    DBUtils.update_video_info(saveVideoInfoRequestBean);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Saves the muxed file's details locally, then posts them to the server when a file is given.
     * The post leads on to goToIntelligent.
     */
    private void saveVideoInfo(File saveFile) {
        SaveVideoInfoRequestBean saveVideoInfoRequestBean = new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(2);
        if (saveFile == null) {
            if (mPictureNodes != null) {
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        saveVideoInfoRequestBean.setPictureUrl("");

        SaveVideoInfoRequestBean.VideoBean videoBean = new SaveVideoInfoRequestBean.VideoBean();
        if (saveFile == null) {
            videoBean.setTimeLength("0");
        } else {
            String chronometerSeconds = TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG, "chronometerSeconds------>" + chronometerSeconds);
            videoBean.setTimeLength(chronometerSeconds);
            // Kept under "<orderSn>_timeLength", for example "A1_timeLength" for order "A1", so
            // the value outlives this activity.
            SPUtils.putString(RecordApplication.getContext(), mOrderSn + "_timeLength", chronometerSeconds);
        }
        videoBean.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        videoBean.setVideoName(mContNo);
        videoBean.setStorageType("D");
        videoBean.setCameraVersion("F");
        if (saveFile == null) {
            videoBean.setVideosize("0.00");
        } else {
            videoBean.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        videoBean.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(videoBean);

        // The upload starts from both onError and onComplete. A failed local query still leads to
        // the post, and on normal completion the insert or update in onNext has already been
        // issued.
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean requestBean) {
                if (requestBean.isNull()) {  // 没数据就插入
                    DBUtils.insert_video_info(saveVideoInfoRequestBean);
                } else {  // 有数据就更新
                    DBUtils.update_video_info(saveVideoInfoRequestBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 提交视频信息
                if (saveFile != null) {
                    postVideoInfo(saveVideoInfoRequestBean, saveFile);
                }
            }

            @Override
            public void onComplete() {
                // 提交视频信息
                if (saveFile != null) {
                    postVideoInfo(saveVideoInfoRequestBean, saveFile);
                }
            }
        });
    }

    /**
     * The full local record is sent as JSON in the crashLog field alongside device and version
     * details.
     */
    private void postVideoInfo(SaveVideoInfoRequestBean saveVideoInfoRequestBean, File saveFile) {
        PostVideoInfoRequestBean postBean = new PostVideoInfoRequestBean();
        postBean.setOrderSn(mOrderSn);
        postBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        postBean.setAppVersion(InfoUtils.getVersionName(this));
        postBean.setSaasId(Constant.SAASID);
        postBean.setDeviceInfo(InfoUtils.getOSInfo());
        postBean.setCrashLog(JSON.toJSONString(saveVideoInfoRequestBean));
        RetrofitUtils.postVideoInfo(JSON.toJSONString(postBean), new OnResultListener<PostVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(PostVideoInfoResponseBean responseBean) {
                // Moving on happens only for a non-null file. With a null file the progress dialog
                // is left as it is.
                if (saveFile != null) {
                    ProgressDialogUtils.getInstance().dismiss();
                    goToIntelligent();
                }
            }

            @Override
            public void onFail(String desc) {
                ProgressDialogUtils.getInstance().dismiss();
                // Confirm posts again with the same bean and file, and can repeat without limit.
                // Cancel moves on without the server having the data.
                DialogUtils.showCommonDialog(RemoteActivity.this, "提交视频信息失败，点击确定，再次提交；点击取消，继续完成未完成操作", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交数据中...");
                        postVideoInfo(saveVideoInfoRequestBean, saveFile);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                        if (saveFile != null) {
                            ProgressDialogUtils.getInstance().dismiss();
                            goToIntelligent();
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
     * Called from the background thread and from the mux callback, so the dialog is handed to
     * RxUtils to show on the main thread. This activity receives the button callbacks.
     */
    private void showFileException(String content) {
        RxUtils.switchMainThreadForDialog(this, "确定", "重新录制", content, this);
    }

    /**
     * Also reached from the background thread and the mux callback, so it goes through
     * RxUtils.switchThread before building the dialog. "Give up" only dismisses it and leaves the
     * unmuxed files in place.
     */
    private void showMixExceptionDialog() {
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                DialogUtils.showSpecialDialog(RemoteActivity.this, "重新合成", "放弃", "合成音视频失败,是否重新合成？", new OnDialogListener() {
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

    /**
     * Switches the screen from the document view to the sign board for the current document. The
     * read and scroll checks run only when documents is non-empty. Later steps still index
     * documents, the panel groups and mExpandableGroups at the stored positions.
     */
    private void showSignRemote() {
        if (documents != null && !documents.isEmpty()) {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsX = documents.get(mReadPosition);
            if ("N".equals(panelsX.getReadFlag())) {
                ToastUtils.show(this, "请滑动投保单证至【已阅读】状态再点击签名！");
                return;
            }
            if (!panelsX.isSlideBottom()) {
                ToastUtils.show(this, "请滑动投保单证至底部再点击签名！");
                return;
            }
        }


        // Show the back button if the sign board has not initialised within 8 seconds
        signCountdown = RxUtils.countdown(1, TimeUnit.SECONDS,new OnSignIntervalListener(){
            @Override
            public void onInterval(Long aLong) {
                if (!isSignBoardInitSuccess&&aLong==8){
                    if (btn_back_sign_remote.getVisibility()!=View.VISIBLE){
                        btn_back_sign_remote.setVisibility(View.VISIBLE);
                    }
                    if (signCountdown!=null&&!signCountdown.isDisposed()){
                        signCountdown.dispose();
                        signCountdown=null;
                    }
                }else if (isSignBoardInitSuccess){
                    if (signCountdown!=null&&!signCountdown.isDisposed()){
                        signCountdown.dispose();
                        signCountdown=null;
                    }
                }else if (aLong>8){
                    if (signCountdown!=null&&!signCountdown.isDisposed()){
                        signCountdown.dispose();
                        signCountdown=null;
                    }
                    if (btn_back_sign_remote.getVisibility()!=View.VISIBLE){
                        btn_back_sign_remote.setVisibility(View.VISIBLE);
                    }
                }
            }
        });



        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
        // END_OF and CENTER_VERTICAL are removed first so they cannot pull the timer off-centre
        // once CENTER_IN_PARENT is added.
        layoutParams.removeRule(RelativeLayout.END_OF);

        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        timer_remote.setLayoutParams(layoutParams);
        if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE)
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
        if (tv_sign_tips_remote.getVisibility() == View.GONE)
            tv_sign_tips_remote.setVisibility(View.GONE);
        if (ll_documents_tips_remote.getVisibility() == View.VISIBLE)
            ll_documents_tips_remote.setVisibility(View.GONE);
        if (ll_notice_documents.getVisibility() == View.VISIBLE)
            ll_notice_documents.setVisibility(View.GONE);


        tv_desc_name.setText("");
        name_remote.setText("");


        // panelsX is assigned only when mDocumentBack is -1 or 1. Any other value leaves it null
        // before getSignRoleBelongDesc is called.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsX = null;
        if (mDocumentBack == -1) {
            // With mDocumentBack at -1, the document at mReadPosition is matched against the
            // grouped panels by file id, template code and file name together. This yields the
            // group and child positions used further down.
            panelsX = documents.get(mReadPosition);

            for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
                for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean px_inner = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                    if (px_inner.getFileId().equals(panelsX.getFileId())&&px_inner.getTemplateCode().equals(panelsX.getTemplateCode())&&px_inner.getFileName().equals(panelsX.getFileName())) {
                        mGroupPosition = i;
                        mChildPosition = j;
                        LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                        LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                        // This break leaves only the inner loop. A match in a later group
                        // overwrites the positions, and if nothing matches, the previous positions
                        // stay.
                        break;
                    }
                }
            }
        } else if (mDocumentBack == 1) {
            // With mDocumentBack at 1, the stored group and child positions are reused as they
            // stand, with no lookup.
            panelsX = mQueryDocumentsResponseBean.getData().getPanels().get(mGroupPosition).getPanels().get(mChildPosition);
        }
        tv_desc_name.setText(panelsX.getSignRoleBelongDesc());



        ll_documents_scene.setVisibility(View.GONE);
        img_remote.setVisibility(View.GONE);
        if (web_view.getVisibility() == View.VISIBLE)
            web_view.setVisibility(View.GONE);
        if (ll_cash_parent.getVisibility() == View.VISIBLE)
            ll_cash_parent.setVisibility(View.GONE);

        // The board is interactive only for codes 4, 5 and 6 on sign roles 7, 7_D and 8. Every
        // other combination clears the board and leaves it disabled.
        if ("4".equals(mCode) || "5".equals(mCode) || "6".equals(mCode)) {
            String signFlag = panelsX.getSignFlag();
            String signRole = panelsX.getSignRole();
            LogUtils.d(TAG, "signRole---->" + signRole);
            if ("7".equals(signRole)||"7_D".equals(signRole)||"8".equals(signRole)) {
                LogUtils.d(TAG, "signFlag--->" + signFlag);
                String signRoleBelong = panelsX.getSignRoleBelong();

                // A signFlag of "Y" means this document is already signed. The board is emptied
                // and left disabled, and the saved signature image is loaded into it if
                // mApplicantSignUrl is set.
                if ("Y".equals(signFlag)) {
                    // The board is enabled only around the clear and then disabled again, so it
                    // ends empty and takes no strokes.
                    BoardUtils.getInstance().setEnable(true);
                    BoardUtils.getInstance().clearBoard(true);
                    BoardUtils.getInstance().setEnable(false);

                    // Codes 4 and 6 give the action buttons to sign role belong "1", and code 5
                    // gives them to "2". The other side has all three buttons hidden. Both
                    // branches must be kept in step when either changes.
                    if ("4".equals(mCode) || "6".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            // In the signed state the next button takes the active background and
                            // submit takes the muted one. The unsigned branch swaps these two.
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setText("已提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                        } else if ("2".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        }
                    } else if ("5".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        } else if ("2".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setText("已提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                        }
                    }

                    LogUtils.d(TAG, "mApplicantSignUrl--->" + mApplicantSignUrl);
                    if (!StrUtils.isEmpty(mApplicantSignUrl)) {
                        BoardUtils.getInstance().loadSignImage(mApplicantSignUrl);
                    }

                } else {
                    // In the unsigned state the acting side's board is cleared and left enabled
                    // for drawing. The other side's board is cleared and disabled.
                    if ("4".equals(mCode) || "6".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setText("提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                        } else if ("2".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            BoardUtils.getInstance().setEnable(false);
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        }
                    } else if ("5".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            BoardUtils.getInstance().setEnable(false);
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        } else if ("2".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setText("提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                        }
                    }
                }
            } else {
                // Code 4, 5 or 6 with any other sign role hides all three action buttons in
                // addition to locking the board.
                BoardUtils.getInstance().setEnable(true);
                BoardUtils.getInstance().clearBoard(true);
                BoardUtils.getInstance().setEnable(false);
                btn_next_script_sign_remote.setVisibility(View.GONE);
                btn_submit_sign_remote.setVisibility(View.GONE);
                btn_resign_sign_remote.setVisibility(View.GONE);
            }
        } else {
            // Any other code locks the board but leaves the action buttons as they were.
            BoardUtils.getInstance().setEnable(true);
            BoardUtils.getInstance().clearBoard(true);
            BoardUtils.getInstance().setEnable(false);
        }
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.VISIBLE);

        // mExpandableGroups is indexed with the same group and child positions as the panel
        // groups, so both lists must share one layout.
        ChildEntity entity = mExpandableGroups.get(mGroupPosition).getChildren().get(mChildPosition);
        // A document that needs a signature and already has one shows the back button at once.
        // Otherwise the back button stays hidden until the countdown above reveals it.
        if (entity.isNeedSign() && entity.isSign()) {
            btn_back_sign_remote.setVisibility(View.VISIBLE);
            tv_desc_name.setVisibility(View.VISIBLE);
            name_remote.setVisibility(View.VISIBLE);
            isAlreadySigned = true;
        } else {
            btn_back_sign_remote.setVisibility(View.GONE);
            tv_desc_name.setVisibility(View.VISIBLE);
            name_remote.setVisibility(View.VISIBLE);
            isAlreadySigned = false;
        }

        // A snapshot of user "0" on the big stream is requested, and the image returns through
        // this activity's TRTCSnapshotListener callback. Nothing is requested before mTRTCCloud
        // exists.
        mCurrentSnatUserId = "0";
        if (mTRTCCloud != null)
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);

        // mBoarderFlag is set to 1 while the sign board is shown.
        mBoarderFlag = 1;
        noticeMiniProgram(5, currentFileId);
        updateBoardView(0);


        // Brought to the front last so the description layer draws above the board that was just
        // made visible.
        ll_sign_desc.bringToFront();

    }

    /**
     * Returns from the sign board to the document scene. The board and name rows are hidden, and
     * the web view is hidden only if it is showing.
     */
    private void hideSignRemote() {
        ll_documents_scene.setVisibility(View.VISIBLE);
        rl_bottom_remote.setVisibility(View.VISIBLE);
        img_remote.setVisibility(View.GONE);
        if (web_view.getVisibility() == View.VISIBLE)
            web_view.setVisibility(View.GONE);
        img_central_remote.setVisibility(View.VISIBLE);
        ll_board_parent.setVisibility(View.GONE);
        ll_name_parent.setVisibility(View.GONE);

    }

    /**
     * The back key asks for confirmation before leaving. Confirming sends notice 4 with an empty
     * id and finishes the activity. Other keys go to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showSpecialDialog(this, "确认", "取消", "当前双录未完成，退出双录中断视频录制", new OnDialogListener() {

                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    noticeMiniProgram(4, "");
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

    private void readNextInsuranceDocuments(int type) {
        // "151" pages through the cash value table data. Every other type pages through the
        // documents list.
        if ("151".equals(mCurrentBean.getReadDocType())) {
            List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
            // The current table must be scrolled to the bottom before moving on.
            if (!data.get(mReadPosition).isSlideBottom()) {
                ToastUtils.show(this, "请先滑动到底部，在点击【下一份】按钮");
                return;
            }
            mReadPosition += 1;
            // For example, with 3 tables, moving from index 0 to 1 shows "第2份" with 1 remaining.
            // Reaching index 2 hides the next button. If the position goes past the end, nothing
            // further happens.
            if (mReadPosition <= data.size() - 1) {
                doViewsOperation(mGetDealCashValueResponseBean);
                if (mReadPosition == data.size() - 1) {
                    btn_next_documents_remote.setVisibility(View.INVISIBLE);
                    ToastUtils.show(this, "当前目录下已全部阅读");

                    ll_documents_tips_remote.setVisibility(View.GONE);
                } else {
                    String tip = "正在阅读第" + (mReadPosition + 1) + "份价值表，剩余" + (data.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                    tv_file_counts_remote.setText(tip);
                }
                // 通知小程序
                noticeMiniProgram(18, "");
            }
        } else {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = documents.get(mReadPosition);
            // The scroll-to-bottom check applies only when type is 1. The signature check below
            // applies to every type except previews.
            if (type == 1) {
                boolean slideBottom = panelsBean.isSlideBottom();
                if (!slideBottom) {
                    ToastUtils.show(this, "请投/被保人滑动至文件底部，再点击【下一份】按钮");
                    return;
                }
            }

            String signFlag = panelsBean.getSignFlag();
            if (!isPreviewDocuments) {
                // "N" means a signature is required but missing.
                if ("N".equals(signFlag)) {
                    // 需要签名且未签名,给予操作提示
                    ToastUtils.show(this, "请完成签名再点击【下一份】按钮");
                    return;
                }
            }
            // A list of one or fewer is rejected before mReadPosition is incremented, so the
            // position stays unchanged.
            if (documents != null && documents.size() <= 1) {
                ToastUtils.show(this, "当前目录下只有一个文");
                return;
            }

            isAutoShowDocuments = false;
            mReadPosition += 1;
            // On the last index the next button and tip are hidden, so this method is not reached
            // again for this list.
            if (mReadPosition == documents.size() - 1) {
                ToastUtils.show(this, "当前目录下已全部阅读");

                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ll_documents_tips_remote.setVisibility(View.GONE);
            } else {
                String tip = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_remote.setText(tip);
            }
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean readDocument = documents.get(mReadPosition);
            for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
                for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                    // A panel counts as the same document only when file id, template code and
                    // file name all match.
                    if (panelsXBean.getFileId().equals(readDocument.getFileId())
                        && panelsXBean.getTemplateCode().equals(readDocument.getTemplateCode())
                        && panelsXBean.getFileName().equals(readDocument.getFileName())) {
                        mGroupPosition = i;
                        mChildPosition = j;
                        LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                        LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                        // The break leaves only the inner loop. The outer loop keeps scanning, so
                        // if several groups hold a match, the last one sets the positions.
                        break;
                    }
                }
            }

            // The user id is stored before the snapshot request, so the field already holds it
            // when the result comes back.
            mCurrentSnatUserId = "0";
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);
            tv_time_documents_remote.setText("(" + 10 + "秒)" + "阅读");
            String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
            ll_notice_documents.setVisibility(View.VISIBLE);
            if ("1037".equals(supplierCode)) {
                SpannableString blackText = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
                // 加粗
                blackText.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                blackText.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_notice_documents.setText(blackText);
                // Rules are added to the existing params, so the timer sits after
                // ll_notice_documents, centred vertically with a 10dp start margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
                layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
                timer_remote.setLayoutParams(layoutParams);
            } else {
                tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
            }
            readCurrentInsuranceDocument();
        }
    }

    /**
     * Starts a manual reading from one group of bean. Panels come from bean, while the supplier
     * code comes from mQueryDocumentsResponseBean.
     */
    private void readDetailInsuranceDocuments(QueryDocumentsResponseBean bean, int panelsPosition, int readDocTypePosition) {
        isAutoShowDocuments = false;
        // Set to 1 for a reading started from a chosen group and to -1 for an automatic reading.
        mDocumentBack = 1;
        ll_documents_scene.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.GONE);
        fl_documents_remote.setVisibility(View.VISIBLE);
        if (ll_notice_documents.getVisibility() != View.VISIBLE) {
            ll_notice_documents.setVisibility(View.VISIBLE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
        if ("1037".equals(supplierCode)) {
            SpannableString blackText = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // 加粗
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(blackText);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
            timer_remote.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        // Disposes the running subscription so it cannot act on the reading that starts here.
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
        mCurrentSnatUserId = "0";
        mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);
        // The list is reused and cleared instead of replaced.
        if (documents == null) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = bean.getData().getPanels().get(panelsPosition).getPanels();
        // This rotates the group's list so the tapped item comes first and the earlier ones wrap
        // to the end. For example, 4 items with readDocTypePosition 2 give the order 2, 3, 0, 1.
        for (int j = 0; j < panels.size(); j++) {
            if (j >= readDocTypePosition) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(j);
                documents.add(panelsXBean);
            }
        }
        for (int j = 0; j < panels.size(); j++) {
            if (j < readDocTypePosition) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(j);
                documents.add(panelsXBean);
            }
        }

        // With one document there is nothing to page through, so the next button and tip are
        // hidden.
        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips_remote.setVisibility(View.GONE);
        } else {
            btn_next_documents_remote.setVisibility(View.VISIBLE);
            ll_documents_tips_remote.setVisibility(View.VISIBLE);
            // mReadPosition is not reset in this method, so this count uses whatever position is
            // already stored.
            String tip = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
            tv_file_counts_remote.setText(tip);
        }

        readCurrentInsuranceDocument();
    }

    // 文档自动阅读
    private void autoReadDetailInsuranceDocuments() {
        isAutoShowDocuments = true;
        if (documents == null) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        String readDocType = mCurrentBean.getReadDocType();
        // readDocType may list several map keys separated by commas. Documents are appended in
        // that key order, and keys with no entry or an empty list are skipped.
        if (readDocType.contains(",")) {
            String[] split = readDocType.split(",");
            for (int i = 0; i < split.length; i++) {
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(split[i]);
                if (panelsXBeans != null && !panelsXBeans.isEmpty()) {
                    documents.addAll(panelsXBeans);
                }
            }
        } else {
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
            if (panelsXBeans != null && !panelsXBeans.isEmpty()) {
                documents.addAll(panelsXBeans);
            }
        }

        // Returns before any view changes, so the previous screen stays as it was when nothing
        // matched.
        if (documents.isEmpty()) {
            ToastUtils.show(this, "未查询到阅读的单证");
            return;
        }
        mDocumentBack = -1;
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }
        if (fl_remote.getVisibility() == View.VISIBLE) {
            fl_remote.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }
        if (ll_sign_tips.getVisibility() == View.VISIBLE) {
            ll_sign_tips.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() != View.VISIBLE) {
            ll_notice_documents.setVisibility(View.VISIBLE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
        if ("1037".equals(supplierCode)) {
            SpannableString blackText = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // 加粗
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(blackText);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
            timer_remote.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        // Each automatic reading starts from the first document.
        mReadPosition = 0;
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
        reassign(mCurrentBean);
        // The previous snapshot user id is kept in mTempCurrentSnatUserId before it is overwritten
        // with "0".
        mTempCurrentSnatUserId = mCurrentSnatUserId;
        mCurrentSnatUserId = "0";
        if (mTRTCCloud != null) {
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);
        }
        // This finds the first document's group and child position in the full panel tree.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean readDocument = documents.get(0);
        for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
            for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                if (panelsXBean.getFileId().equals(readDocument.getFileId())
                    && panelsXBean.getTemplateCode().equals(readDocument.getTemplateCode())
                    && panelsXBean.getFileName().equals(readDocument.getFileName())) {
                    mGroupPosition = i;
                    mChildPosition = j;
                    LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                    break;
                }
            }
        }

        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips_remote.setVisibility(View.GONE);
        } else {
            if (documents.size() > 1) {
                // For "0110", several documents are still loaded, but the next button and count
                // tip stay hidden.
                if (!readDocType.equals("0110")) {
                    btn_next_documents_remote.setVisibility(View.VISIBLE);
                    ll_documents_tips_remote.setVisibility(View.VISIBLE);
                    String tip = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                    tv_file_counts_remote.setText(tip);
                } else {
                    btn_next_documents_remote.setVisibility(View.INVISIBLE);
                    ll_documents_tips_remote.setVisibility(View.GONE);
                }
            }
        }
        readCurrentInsuranceDocument();
    }

    /**
     * @param panelsXBean 要显示的bean
     */
    private void autoDocumentBackLevel(final QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean) {
        isAutoShowDocuments = false;
        mDocumentBack = -1;

        if (documents == null) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        // documents is reset to hold exactly this one panel, and reading restarts at index 0. So
        // the size check below always takes the single-item branch.
        documents.add(panelsXBean);

        mReadPosition = 0;

        // Any pending subscription is cancelled before switching documents, so it cannot act on
        // the new one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        //记录当前文件组和子项的位置
        for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
            for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBeanTemp = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                // A panel matches only when fileId, templateCode and fileName are all equal. Each
                // list entry's getters must return non-null values, since equals is called on
                // them.
                if (panelsXBeanTemp.getFileId().equals(panelsXBean.getFileId())
                        && panelsXBeanTemp.getTemplateCode().equals(panelsXBean.getTemplateCode())
                        && panelsXBeanTemp.getFileName().equals(panelsXBean.getFileName())) {
                    mGroupPosition = i;
                    mChildPosition = j;
                    LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                    break;
                }
            }
        }

        //下一份按钮及剩余份数提示
        if (documents.size() == 1) {//只有一项，下一份隐藏
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips_remote.setVisibility(View.GONE);
        } else if (documents.size() > 1) {//不止一项就不隐藏下一份
            btn_next_documents_remote.setVisibility(View.VISIBLE);
            ll_documents_tips_remote.setVisibility(View.VISIBLE);
            String strNotice = "正在阅读第" + (mReadPosition + 1) + "份文件，";
            strNotice += "剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。";
            strNotice += "请点击【下一份】继续投屏阅读";
            tv_file_counts_remote.setText(strNotice);
        }

        ll_notice_sign_tips_remote.setVisibility(View.VISIBLE);
        ll_notice_documents.setVisibility(View.VISIBLE);
        // Supplier code "1037" gets the bolded notice and moves the timer to sit after the notice
        // block, with a 10dp start margin.
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {//特别标注的黑体增加提示
            SpannableString msp = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // The bold spans use character offsets into the notice text: [2,5) covers "投保人" and
            // [8,12) covers "正常速度", counting the spaces at 1, 5 and 7. Any edit to the text must
            // shift these offsets with it.
            msp.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(msp);

            RelativeLayout.LayoutParams layoutParamsNoticeTime = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParamsNoticeTime.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsNoticeTime.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParamsNoticeTime.setMarginStart(DpUtils.dip2px(RemoteActivity.this, 10));
            timer_remote.setLayoutParams(layoutParamsNoticeTime);

        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }

        readCurrentInsuranceDocument();

    }

    private void readCurrentInsuranceDocument() {

        // Chooses how the current document is shown, in order: cached or server page images when
        // filePath is set, then signUrl in the web view, then orderDetailUrl for the "epolicy"
        // template. Otherwise it shows an error dialog.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBeanNext1 = documents.get(mReadPosition);
        String signRole1 = panelsXBeanNext1.getSignRole();
        //签名标志/按钮
        if (isPreviewDocuments) {
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
        } else {
            if (!StrUtils.isEmpty(signRole1)) {
                btn_show_sign_documents_remote.setVisibility(View.VISIBLE);
            } else {
                btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
            }
        }


        // An empty signRole hides the sign tips. In preview mode both the tips and the sign button
        // stay hidden even when a role is set.
        if (StrUtils.isEmpty(signRole1)) {
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        } else {
            ll_notice_sign_tips_remote.setVisibility(View.VISIBLE);

            if (!isPreviewDocuments) {
                // Role "8" prompts the insured person to sign. Any other non-empty role prompts
                // the policyholder.
                if ("8".equals(signRole1)) {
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

        // Only the back button's drawable changes to the unclickable style here. Its click
        // handling is not touched.
        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);


        String readFlag = panelsXBeanNext1.getReadFlag();
        LogUtils.d(TAG, "readFlag----->" + readFlag);
        LogUtils.d(TAG, "readFlag----->" + panelsXBeanNext1.getFileName());

        // Clears the reached-bottom mark each time a document is shown, so it must be scrolled to
        // the bottom again.
        panelsXBeanNext1.setSlideBottom(false);

        // Only "N" counts as unread. Any other value, including null, shows the read style.
        if ("N".equals(readFlag)) {
            tv_time_documents_remote.setText("未阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unread);
            tv_time_documents_remote.setTextColor(Color.parseColor("#FFFF5458"));
        } else {
            tv_time_documents_remote.setText("我已阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
            tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
        }

        String filePath = panelsXBeanNext1.getFilePath();
        currentFileId = panelsXBeanNext1.getFileId();
        if (!StrUtils.isEmpty(filePath)) {//pdf图片显示
            img_remote.setVisibility(View.VISIBLE);
            web_view.setVisibility(View.GONE);
            // Uses locally cached images only when the map has a non-empty list for this fileId.
            // In every other case the images are fetched from the server.
            if (mRemoteDocumentHashMap != null && !mRemoteDocumentHashMap.isEmpty()) {
                String fileId = panelsXBeanNext1.getFileId();
                ArrayList<String> arrayList = mRemoteDocumentHashMap.get(fileId);
                if (arrayList == null || arrayList.isEmpty()) {//没有本地缓存图片
                    showServerPdf(panelsXBeanNext1);
                } else {//有本地图片
                    LogUtils.d(TAG, "不为空也不为null");
                    showLocalPdf(panelsXBeanNext1);
                }
            } else {//没有本地缓存图片
                showServerPdf(panelsXBeanNext1);
            }
            noticeMiniProgram(3, panelsXBeanNext1.getFileId());
        } else {//展示网页
            String signUrl = panelsXBeanNext1.getSignUrl();
            LogUtils.d(TAG, "signUrl------>" + signUrl);
            if (!StrUtils.isEmpty(signUrl)) {
                img_remote.setVisibility(View.GONE);
                web_view.setVisibility(View.VISIBLE);
                WebViewUtils.loadUrl(web_view, signUrl);
                noticeMiniProgram(3, panelsXBeanNext1.getFileId());
            } else {//电子保单地址
                String templateCode = panelsXBeanNext1.getTemplateCode();
                String fileId = panelsXBeanNext1.getFileId();
                String orderDetailUrl = mQueryDocumentsResponseBean.getData().getOrderDetailUrl();
                LogUtils.d(TAG, "templateCode------>" + templateCode);
                LogUtils.d(TAG, "currentFileId------>" + fileId);
                LogUtils.d(TAG, "orderDetailUrl------>" + orderDetailUrl);
                // This branch is reached only when filePath is empty. The web view then loads the
                // order detail URL from the top-level response, not from the panel.
                if (!StrUtils.isEmpty(templateCode) && "epolicy".equals(templateCode) && StrUtils.isEmpty(filePath)) {
                    img_remote.setVisibility(View.GONE);
                    web_view.setVisibility(View.VISIBLE);
                    WebViewUtils.loadUrl(web_view, orderDetailUrl);
                    noticeMiniProgram(3, panelsXBeanNext1.getFileId());
                } else {
                    DialogUtils.showSingleDialog(RemoteActivity.this, "文件地址不存在");
                }
            }
        }
    }

    /**
     * 加载远程图片 通过接口再次查询每个文件的图片信息
     *
     * @param panelsXBean 每个文件的对象
     */
    private void showServerPdf(final QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean) {

        QueryDocumentsImagesRequestBean documentsImagesRequestBean = new QueryDocumentsImagesRequestBean();
        documentsImagesRequestBean.setFileId(panelsXBean.getFileId());
        RetrofitUtils.queryDocumentsImages(JSON.toJSONString(documentsImagesRequestBean), new OnResultListener<QueryDocumentsImagesResponseBean>() {
            @Override
            public void onSubscribe() {
                // The loading dialog shown here is dismissed in both onSuccess and onFail.
                // onComplete does nothing.
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "条款加载中...");
            }

            @Override
            public void onSuccess(QueryDocumentsImagesResponseBean queryDocumentsImagesResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();

                // Set again on success because the user may have moved to another document while
                // the request was in flight.
                currentFileId = panelsXBean.getFileId();

                LogUtils.d(TAG, "filePath------>" + panelsXBean.getFilePath());

                mDocumentImages.clear();
                // This local list shadows the field of the same name, so the field is reached
                // through RemoteActivity.this below. Dropping the qualifier would add the response
                // to itself.
                List<QueryDocumentsImagesResponseBean.DataBean> mDocumentImages = queryDocumentsImagesResponseBean.getData();


                RemoteActivity.this.mDocumentImages.addAll(mDocumentImages);
                if (RemoteActivity.this.mDocumentImages.size() > 1) {
                    Collections.sort(RemoteActivity.this.mDocumentImages, new Comparator<QueryDocumentsImagesResponseBean.DataBean>() {
                        @Override
                        public int compare(QueryDocumentsImagesResponseBean.DataBean o1, QueryDocumentsImagesResponseBean.DataBean o2) {
                            // showOrder must parse as an int, or the sort throws
                            // NumberFormatException. The difference must also fit an int. For
                            // example, orders "3" and "1" give 2, so "1" sorts first.
                            return Integer.parseInt(o1.getShowOrder()) - Integer.parseInt(o2.getShowOrder());
                        }
                    });
                }

                if (RemoteActivity.this.mDocumentImages.isEmpty()) {
                    // An empty image list leaves the previous adapter in place and offers a retry.
                    // Each confirm calls showServerPdf again, with no retry limit.
                    DialogUtils.showSingleDialog(RemoteActivity.this, "查询PDF单证图片为空，请点击【确定】重新查询", new OnSingleDialogListener() {
                        @Override
                        public void onSingleClick() {
                            showServerPdf(panelsXBean);
                        }
                    });
                    return;
                }

                mImageAdapter = null;
                if (mImageAdapter == null) {
                    mImageAdapter = new ImageAdapter(RemoteActivity.this, RemoteActivity.this.mDocumentImages);
                    img_remote.setLayoutManager(new LinearLayoutManager(RemoteActivity.this, RecyclerView.VERTICAL, false));
                    img_remote.setAdapter(mImageAdapter);
                } else {
                    mImageAdapter.notifyDataSetChanged();
                }

                //如果不在顶部，直接快速回到顶部

                if (img_remote.computeVerticalScrollOffset() != 0) {
                    img_remote.smoothScrollToPosition(0);
                }
                noticeMiniProgram(3, panelsXBean.getFileId());
            }

            @Override
            public void onFail(String failCode) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(RemoteActivity.this, failCode);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 本地显示
     *
     * @param panelsXBean 每个文本的对象
     */
    private void showLocalPdf(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean) {

        currentFileId = panelsXBean.getFileId();

        mDocumentImages.clear();
        mImageAdapter = null;
        // This expects the cache to hold a non-null list for currentFileId.
        // readCurrentInsuranceDocument only calls this after checking that the list is present and
        // non-empty. Images keep their cached order, with no showOrder sort.
        ArrayList<String> localPath = mRemoteDocumentHashMap.get(currentFileId);
        for (int i = 0; i < localPath.size(); i++) {
            String s = localPath.get(i);
            QueryDocumentsImagesResponseBean.DataBean dataBean = new QueryDocumentsImagesResponseBean.DataBean();
            dataBean.setImgFilePath(s);
            mDocumentImages.add(dataBean);
        }
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAdapter(RemoteActivity.this, mDocumentImages);
            img_remote.setLayoutManager(new LinearLayoutManager(RemoteActivity.this, RecyclerView.VERTICAL, false));
            img_remote.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.notifyDataSetChanged();
        }

        //如果不在顶部，直接快速回到顶部

        if (img_remote.computeVerticalScrollOffset() != 0) {
            img_remote.smoothScrollToPosition(0);
        }

        noticeMiniProgram(3, panelsXBean.getFileId());

    }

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
            param.removeRule(RelativeLayout.END_OF);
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

    /**
     * Builds the snapshot target for the current talk step, tells the mini program which user's
     * view to show, and sets the sign tip's visibility.
     */
    private void judgeSign(ScriptResponseBean.DataBean.TalksBean talksBean) {
        String readDocOrSign = talksBean.getReadDocOrSign();
        String talkTarget = talksBean.getTalkTarget();
        // A pending mDisposable is dropped before a new snapshot starts, so an earlier run cannot
        // act on this step.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        LogUtils.d(TAG, "talkTarget---------->" + talkTarget);
        // An empty or "agent" target passes null to snapshotVideo, which TRTC takes as the local
        // camera; mCurrentSnatUserId is still set to mOrderSn for the CHANGE_VIEW message.
        if (StrUtils.isEmpty(talkTarget) || talkTarget.equals("agent")) {
            mCurrentSnatUserId = mOrderSn;
            mTRTCCloud.snapshotVideo(null, 0, this);
        } else if (!StrUtils.isEmpty(talkTarget) && talkTarget.equals("appnt")) {
            // For codes "4" and "6" the applicant step uses mOrderSn rather than applicant_userId.
            if ("4".equals(mCode) || "6".equals(mCode)) {
                mCurrentSnatUserId = mOrderSn;
            } else {
                mCurrentSnatUserId = applicant_userId;
            }
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
        } else if (!StrUtils.isEmpty(talkTarget) && talkTarget.equals("insured")) {
            String location = tv_location_insured.getText().toString();
            String name = tv_name_insured.getText().toString();
            // For code "5" the insured step uses mOrderSn. Otherwise insured_userId is used only
            // when it is set and the insured name or location label shows text; in every other
            // case it falls back to applicant_userId.
            if ("5".equals(mCode)) {
                mCurrentSnatUserId = mOrderSn;
            } else {
                if (!StrUtils.isEmpty(location) || !StrUtils.isEmpty(name)) {
                    if (!StrUtils.isEmpty(insured_userId)) {
                        mCurrentSnatUserId = insured_userId;
                    } else {
                        mCurrentSnatUserId = applicant_userId;
                    }
                } else {
                    mCurrentSnatUserId = applicant_userId;
                }
            }
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
        }
        // This is also sent when talkTarget matches none of the three values. In that case no
        // snapshot is taken and the previous mCurrentSnatUserId goes out again.
        noticeMiniProgram(7, mCurrentSnatUserId);
        int visibility = ll_sign_tips.getVisibility();
        // An empty value or "N" hides the tip and "Y" shows it. Any other value leaves the
        // visibility as it is.
        if (StrUtils.isEmpty(readDocOrSign) || "N".equals(readDocOrSign)) {
            if (visibility == VISIBLE) {
                ll_sign_tips.setVisibility(GONE);
            }
        } else if (!StrUtils.isEmpty(readDocOrSign) && "Y".equals(readDocOrSign)) {
            if (visibility == GONE) {
                ll_sign_tips.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Picture name and talk id both hold the talk id. The first node (size 0) is stamped "1"
     * instead of the chronometer reading.
     */
    private void addPictureNodes(ScriptResponseBean.DataBean.TalksBean currentBean, int size) {
        SaveVideoInfoRequestBean.PicturesBean picturesBean = new SaveVideoInfoRequestBean.PicturesBean();
        picturesBean.setPicName(currentBean.getId());
        picturesBean.setTalkId(currentBean.getId());
        picturesBean.setTimeNode(size == 0 ? "1" : TimeUtils.getChronometerSeconds(timer_remote));
        mPictureNodes.add(picturesBean);
    }

    private void showGoneViews() {
        timer_remote.setVisibility(VISIBLE);
        ll_insurance_documents_remote.setVisibility(VISIBLE);
        ll_replay_remote.setVisibility(VISIBLE);
        ll_speed_remote.setVisibility(GONE);
        date_remote.setVisibility(VISIBLE);
        ll_same_frame_remote.setVisibility(VISIBLE);
    }

    /**
     * Once mScriptResponseBean exists, getData() and getTips() must not be null. Without the bean
     * this returns null.
     */
    private String getTip() {
        if (mScriptResponseBean != null) {
            ScriptResponseBean.DataBean.TipsBean tips = mScriptResponseBean.getData().getTips();
            LogUtils.d(TAG, tips + "-------");
            return tips.getContent();
        } else {
            return null;
        }
    }

    /**
     * Closes the document frame and returns to the screen given by mDocumentBack: -1 is the camera
     * frame, 1 is the document scene, and any other value reopens neither.
     */
    private void backPreLevel() {
        fl_documents_remote.setVisibility(GONE);
        if (mDocumentBack == -1) {
            fl_remote.setVisibility(VISIBLE);
        } else if (mDocumentBack == 1) {
            ll_documents_scene.setVisibility(VISIBLE);
        }
        if (ll_notice_documents.getVisibility() == VISIBLE) {
            ll_notice_documents.setVisibility(GONE);
        }
        rl_bottom_remote.setVisibility(VISIBLE);
        if (tv_sign_tips_remote.getVisibility() == VISIBLE) {
            tv_sign_tips_remote.setVisibility(GONE);
        }
        // Restores the snapshot user saved in mTempCurrentSnatUserId before the documents were
        // opened.
        mCurrentSnatUserId = mTempCurrentSnatUserId;
        LogUtils.d(TAG, "返回后的id---->" + mCurrentSnatUserId);
        // A null id or one equal to mOrderSn snapshots the local camera. Any other id, the empty
        // string included, is passed through as is.
        if (mCurrentSnatUserId != null
                && (StrUtils.isEmpty(mCurrentSnatUserId) || !mCurrentSnatUserId.equals(mOrderSn))) {
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
        } else {
            mTRTCCloud.snapshotVideo(null, 0, this);
        }
    }

    /*** 这个call专门给投保单用 */
    private void switchInsuranceDocuments() {
        // With no document list there is nothing to show. Confirming the dialog queries again with
        // 0.
        if (mQueryDocumentsResponseBean == null) {
            DialogUtils.showCommonDialog(this, "未获取到投保单证列表，点击确定，重新获取", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    queryDocuments(0);
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
            return;
        }
        // Toggles between the document scene and the camera frame. Both close paths need
        // mCurrentBean to be non-null.
        if (ll_documents_scene.getVisibility() == VISIBLE) {
            if (!isAutoShowCertificates) {
                fl_remote.setVisibility(VISIBLE);
                ll_documents_scene.setVisibility(GONE);
                UIUtils.setLayoutParams(this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
                noticeMiniProgram(1, mCurrentBean.getId());
            } else {//如果自动展示证件调取语音识别
                // In auto-show mode the scene closes only while speech is playing and the step is
                // not manual. Otherwise recognition runs for the current talk, and the scene is
                // not closed here.
                if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
                    fl_remote.setVisibility(VISIBLE);
                    ll_documents_scene.setVisibility(GONE);
                    UIUtils.setLayoutParams(this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
                    noticeMiniProgram(1, mCurrentBean.getId());
                } else {
                    judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                }
            }
        } else {
            // Before layout, every overlay of the camera frame is hidden so only the document
            // scene is left on screen.
            fl_remote.setVisibility(GONE);
            ll_documents_scene.setVisibility(VISIBLE);
            if (rg_projection_choices.getVisibility() == VISIBLE) {
                rg_projection_choices.setVisibility(GONE);
            }
            if (ll_parent_bg_cards.getVisibility() == VISIBLE) {
                ll_parent_bg_cards.setVisibility(GONE);
            }
            UIUtils.setLayoutParams(this, rl_top_remote, ll_documents_scene, rl_bottom_remote);
            noticeMiniProgram(2, "");
            if (ll_sign_tips.getVisibility() == VISIBLE) {
                ll_sign_tips.setVisibility(GONE);
            }
            if (ll_documents_screen_remote.getVisibility() == VISIBLE) {
                ll_documents_screen_remote.setVisibility(GONE);
            }
            if (ll_documents_screen_my_scene.getVisibility() == VISIBLE) {
                ll_documents_screen_my_scene.setVisibility(GONE);
            }
            if (ll_applicant_documents_screen_my_scene.getVisibility() == VISIBLE) {
                ll_applicant_documents_screen_my_scene.setVisibility(GONE);
            }
            if (ll_insured_documents_screen_my_scene.getVisibility() == VISIBLE) {
                ll_insured_documents_screen_my_scene.setVisibility(GONE);
            }
            if (tv_card_tips_remote.getVisibility() == VISIBLE) {
                tv_card_tips_remote.setVisibility(GONE);
            }
            if (img_show_card.getVisibility() == VISIBLE) {
                img_show_card.setVisibility(GONE);
            }
        }
    }

    /**
     * A state of 0 shrinks the view to 260x180 dp and moves it. Any other state enlarges it.
     */
    private void scaleCameraView(int state) {
        if (state == 0) {//最小化
            ViewUtils.scaleView(img_central_remote, DpUtils.dip2px(this, 260.0F), DpUtils.dip2px(this, 180.0F));
            ViewUtils.translateView(this, img_central_remote);
        } else {//最大化
            // The view is removed and re-added at index 0 so it is drawn first, under its
            // siblings. -1 matches the MATCH_PARENT constant.
            RelativeLayout parent_rl_remote = (RelativeLayout) img_central_remote.getParent();
            parent_rl_remote.removeView(img_central_remote);
            ViewUtils.scaleView(img_central_remote, -1, -1);
            parent_rl_remote.addView(img_central_remote, 0);
        }
    }

    /**
     * 通知小程序--非常重要
     */
    private void noticeMiniProgram(int operation, String staticId) {
        SocketDataBean data = new SocketDataBean();
        SocketDataBean.DataBean bean = new SocketDataBean.DataBean();
        if (operation == 1) {//通知小程序为语音识别
            bean.setDataType("TALKS");
            bean.setCurStep(staticId);
        } else if (operation == 2) {//通知小程序展示案件信息页面
            bean.setDataType("PANELS_MENU");
        } else if (operation == 3) {//通知小程序显示对应阅读页面
            bean.setDataType("PANELS_DOC_IMG");
            bean.setCurStep(staticId);
            bean.setReadFlag("Y");
        } else if (operation == 4) {//通知小程序--录制中
            bean.setDataType("RECORD");
            bean.setDoneFlag("Y");
        } else if (operation == 5) {//通知小程序--投保单展示签字页面
            bean.setDataType("PANELS_DOC");
            bean.setShowSignFlag("Y");
            bean.setCurStep(staticId);
        } else if (operation == 6) {//通知小程序--遮罩
            bean.setDataType("TALKS_TIPS");
            bean.setReadFlag("Y");
        } else if (operation == 7) {//通知小程序--切换展示的画面
            bean.setDataType("CHANGE_VIEW");
            bean.setUserId(staticId);
        } else if (operation == 8) {//通知小程序--手写开始
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("true");
        } else if (operation == 9) {//通知小程序--现场录制（进度）监控
            bean.setDataType("USERINFO");
            bean.setCurStep(staticId);
            bean.setName(SPUtils.getString(RecordApplication.getContext(), "currentName"));
            // This writes "" back into mAddress and mOrderSn, so later messages also carry ""
            // instead of null. Operation 12 does no such cleanup.
            if (StrUtils.isEmpty(mAddress)) {
                mAddress = "";
            }
            bean.setAddress(mAddress);
            if (StrUtils.isEmpty(mOrderSn)) {
                mOrderSn = "";
            }
            bean.setUserId(mOrderSn);
            LogUtils.d(TAG, "------>" + mAddress);
            LogUtils.d(TAG, "------>" + mOrderSn);
        } else if (operation == 10) {
            bean.setDataType("HIDE_TALKS");
            bean.setCurStep("");
        } else if (operation == 11) {//通知小程序--投保单隐藏签字页面
            bean.setDataType("PANELS_DOC");
            bean.setShowSignFlag("N");
            bean.setCurStep(staticId);
        } else if (operation == 12) {//socket连接成功，未进入推流房间，通知状态
            bean.setDataType("USERINFO");
            bean.setCurStep(staticId);
            bean.setName(SPUtils.getString(RecordApplication.getContext(), "currentName"));
            bean.setAddress(mAddress);
            bean.setUserId(mOrderSn);
            bean.setDesc("这是socket连接成功，未进入房间发送的信息");
        } else if (operation == 13) {//通知小程序--证件照展示
            bean.setDataType("CERTIFICATE_IMG");
            bean.setCurStep(staticId);
            bean.setImgs(mSendImgUrl);
            bean.setFullScreen(isFullOrMiniShowImage);
        } else if (operation == 14) {//通知小程序--手写结束
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("false");
        } else if (operation == 15) {
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("S");
        } else if (operation == 16) {//通知小程序--设置滑动页面滚动
            bean.setDataType("TALKS_SCROLL");
            bean.setPicScrollPercent(staticId);
        } else if (operation == 17) {
            bean.setDataType("HIDE_TALKS");
            // The step id is included only while rb_handle is checked.
            if (rb_handle.isChecked()) {
                bean.setCurStep(staticId);
            }
        } else if (operation == 18) {//通知小程序--调整幻灯片到指定页面
            bean.setDataType("PANELS_DOC_PRICE");
            // This uses mReadPosition and ignores staticId.
            bean.setCurStep(mReadPosition + "");
        } else if (operation == 19) {
            bean.setDataType("HANDWRITE_WORD");
            bean.setImgIndex(staticId);
        } else if (operation == 20) {//通知小程序--设置幻灯片滚动
            bean.setDataType("PANELS_DOC_IMG");
            bean.setPicScrollPercent(staticId);
        } else if (operation == 21) {//通知小程序--复写
            bean.setDataType("HANDWRITE_WORD");
            // word_index is 1-based. For example, copy_index 2 sends "3". bitmaps must hold an
            // entry at copy_index.
            bean.setWord_index(String.valueOf(copy_index+1));
            bean.setImgBase64(BitmapUtils.bitmapToBase64(bitmaps.get(copy_index)));
        } else if (operation == 22) {//通知小程序--放弃复写
            bean.setDataType("HANDWRITE_WORD");
            bean.setWord_index(String.valueOf(copy_index+1));
            // Sends the same index as operation 21, but with no image.
            bean.setImgBase64(null);
        } else if (operation == 23) {
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("C");
        } else if (operation == 24) {//通知小程序--倒计时
            bean.setDataType("COUNT_DOWN");
        } else if (operation == 25) {//通知小程序--幻灯片调整页面并滚动
            bean.setDataType("PANELS_DOC_PRICE");
            bean.setPicScrollPercent(staticId);
            bean.setCurStep("0");
        }else if (operation == 26) {//通知小程序--订单页面滚动
            bean.setDataType("ORDER_SCROLL");
            bean.setPicScrollPercent(staticId);
        }
        // Every message carries the user name, the send time in epoch milliseconds, role "0" and
        // platform "Android".
        data.setData(bean);
        data.setUserName(SPUtils.getString(RecordApplication.getContext(), "currentName"));
        data.setSendTime(System.currentTimeMillis() + "");
        data.setRole("0");
        data.setPlatform("Android");
        String json = JSON.toJSONString(data);
        LogUtils.d(TAG, "json----->" + json);
        IMUtils.getInstance().sendMessage(json);
    }

    private void startChronometer() {
        // The base is set to now, so costTime and minute are always 0 and the format is "00:%s".
        // After 65 s the clock reads "00:01:05".
        timer_remote.setBase(SystemClock.elapsedRealtime());
        long costTime = (SystemClock.elapsedRealtime() - timer_remote.getBase()) / 1000;
        int minute = (int) (costTime / 60);
        timer_remote.setFormat("0" + String.valueOf(minute) + ":%s");
        timer_remote.start();
    }

    private void stopChronometer() {
        timer_remote.stop();
    }

    /**
     * flag is not read. The scroll step is MOVE_DISTANCE pixels.
     */
    private void moveView(int flag) {
        // 每3秒向下滚动一次，到底后停止
        interval = RxUtils.interval(3, TimeUnit.SECONDS, () -> {
            if (!isSlideToBottom(rv_remote)) {
                rv_remote.smoothScrollBy(0, MOVE_DISTANCE);
                sendScrollPercent();
            } else {
                // At the bottom it calls dispose() instead of scrolling again.
                dispose();
            }
        });
    }

    private void sendScrollPercent() {
        // Offset over range, e.g. 300 / 1200 sends "0.25".
        float percent = (float) rv_remote.computeVerticalScrollOffset() / rv_remote.computeVerticalScrollRange();
        // At the very top the percent is 0, and nothing is sent.
        if (percent == 0F) {
            return;
        }
        LogUtils.d(TAG, "scroll_percent----->" + percent);
        noticeMiniProgram(16, String.valueOf(percent));
    }

    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The bottom is reached when the visible extent plus the offset covers the full range. A
        // null view counts as not at the bottom.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Stops remote views, leaves the room and clears the listener before the shared instance is
     * destroyed. The null check lets this run again after mTRTCCloud has been cleared.
     */
    private void exitRoom() {
        if (null != mTRTCCloud) {
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    @Override
    protected void lightRecycle() {
        LogUtils.d(TAG, "isStartRecord----->" + isStartRecord);
        LogUtils.d(TAG, "isCompleteRecord----->" + isCompleteRecord);
        // The interrupt dialog appears only when recording has started and has not completed.
        // Before the start or after completion, this hook does nothing.
        if (isStartRecord && !isCompleteRecord) {
            showInterruptDialog();
        }
    }

    private void showInterruptDialog() {
        DialogUtils.showSingleDialog(RemoteActivity.this
                , "当前视频录制已中断，请点击确定重新开始录制！"
                , new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        // Type 0 reloads the documents and restores defaults instead of leaving
                        // the page.
                        resetReadingSigningAndCopyingStatus(0);
                    }
                });
    }

    /**
     * 0 -> 重置文件状态并恢复默认值
     * 其他 -> 返回环境检测页面
     */
    private void resetReadingSigningAndCopyingStatus(final int type) {
        // The callbacks set up the progress dialog here and also dismiss it, on success and on
        // failure.
        QueryDocumentsModel.queryDocuments("2", 0, "0"
                , mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "重置状态中...");
                    }

                    @Override
                    public void onSuccess(QueryDocumentsResponseBean mQueryDocumentsResponseBean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // A type other than 0 skips the refresh, reports the re-record and leaves for
                        // the environment check page.
                        if (type == 0) {
                            RemoteActivity.this.mQueryDocumentsResponseBean = mQueryDocumentsResponseBean;
                            putDocumentUrl(mQueryDocumentsResponseBean);
                            // The existing list is cleared and refilled in place, so anything that
                            // already holds this reference sees the new groups. A fresh list is
                            // created only on the first load.
                            if (mExpandableGroups != null) {
                                if (!mExpandableGroups.isEmpty()) {
                                    mExpandableGroups.clear();
                                }
                                ArrayList<ExpandableGroupEntity> expandableGroups = GroupModel.getExpandableGroups(mQueryDocumentsResponseBean);
                                mExpandableGroups.addAll(expandableGroups);

                            } else {
                                mExpandableGroups = GroupModel.getExpandableGroups(mQueryDocumentsResponseBean);
                            }
                            if (mExpandableAdapter != null) {
                                mExpandableAdapter.notifyDataChanged();
                            }
                            // Only "N" resets the copy state to "not copied". Any other read flag
                            // leaves isCopy and the label as they were.
                            if ("N".equals(mQueryDocumentsResponseBean.getData().getReadFlag())) {
                                isCopy = false;
                                tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_not_read);
                                tv_copy_complete_remote.setTextColor(Color.parseColor("#ffFF5458"));
                                tv_copy_complete_remote.setText("未抄写");
                            }

                            recoveryDefaultValues();
                        } else {
                            postRerecording(mContNo, mOrderSn, "R", type);
                        }
                    }

                    @Override
                    public void onFail(final String err) {
                        LogUtils.d(TAG, "失败");
                        // The failure text is shown on the UI thread. A host-lookup failure is
                        // mapped to a network tip, and an empty error falls back to a generic
                        // message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.getInstance().dismiss();
                                if (!StrUtils.isEmpty(err)) {
                                    if (err.contains("No address associated with hostname")) {
                                        DialogUtils.showSingleDialog(RemoteActivity.this, "当前网络未连接或网络较弱");
                                    } else {
                                        DialogUtils.showSingleDialog(RemoteActivity.this, err);
                                    }
                                } else {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "请求失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //进行重录操作： 0 回到环境准备环节，1 返回环境检测页面
    private void postRerecording(final String bussNo, final String orderSn, final String flag, final int type) {
        UpdateOrderStateModel.updateOrderRecordState(bussNo, orderSn, flag, new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean updateOrderRecordStateResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                // Type 0 restores the environment-ready screen before fetching the documents
                // again. Any type other than 0 or 1 only closes the progress dialog.
                if (type == 0) {
                    recoveryEnvironmentReady();
                    reQueryDocuments();
                } else if (type == 1) {
                    goBackEnvironment();
                }

            }

            @Override
            public void onFail(final String err) {
                ProgressDialogUtils.getInstance().dismiss();

                final String errorMessage = "更新订单状态失败：" + err;
                DialogUtils.showSpecialDialog(RemoteActivity.this
                        , "再次尝试", "取消", errorMessage
                        , new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                // Retrying repeats the call with the same arguments. It can loop
                                // for as long as the user keeps confirming.
                                postRerecording(bussNo, orderSn, flag, type);
                            }

                            @Override
                            public void onDialogCancel() {
                                // Cancelling tells the mini program with code 4 and then closes
                                // this screen, with no retry.
                                DialogUtils.dismiss();
                                noticeMiniProgram(4, "");
                                finish();
                            }
                        });
            }

            @Override
            public void onComplete() {
                // Guards against the progress dialog being left open when completion arrives
                // without a success or failure that dismissed it.
                if (ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().dismiss();
                }
            }
        });
    }

    private void goBackEnvironment() {
        Intent intent = new Intent(RemoteActivity.this, EnvironmentalTestActivity.class);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("flag", 2);
        // The certificates flag is true only when all four card image URLs are non-empty. They
        // start as empty strings, so it stays false until every one is filled.
        if (!StrUtils.isEmpty(mCardFrontUrl)
                && !StrUtils.isEmpty(mCardBackUrl)
                && !StrUtils.isEmpty(mCardLicenseUrl)
                && !StrUtils.isEmpty(mCardBackLicenseUrl)) {
            intent.putExtra("certificates", true);
        } else {
            intent.putExtra("certificates", false);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
        intent.putExtra("bundle", bundle);
        intent.putExtra("applicant", applicant);
        intent.putExtra("insured", insured);
        intent.putExtra("riskName", riskName);
        intent.putExtra("confNo", confNo);
        intent.putExtra("insuranceCompany", insuranceCompany);
        intent.putExtra("is_bulu", false);
        intent.putExtra("code", mCode);
        intent.putExtra("simpleFlag", simpleFlag);
        // The manager is passed on only for simpleFlag "1".
        if ("1".equals(simpleFlag)) {
            intent.putExtra("manager", manager);
        }
        // The mini program is told with code 4 before the next page starts, and this activity
        // finishes so it is not left in the back stack.
        noticeMiniProgram(4, "");
        startActivity(intent);
        finish();
    }

    private void operationViews() {
        // Audio capture, screen recording and speech recognition stop before the views are swapped
        // back. This way the environment-ready step starts without the previous recording still
        // running.
        mTRTCCloud.stopAudioRecording();
        ScreenUtil.stopScreenRecord();
        mSpeechRecogniseUtils.stop();
        hideEnvironmentReadyViews();
        showEnvironmentReadyViews();
    }

    private void hideEnvironmentReadyViews() {
        // Each view changes only if it is currently visible, so calling this again on an already
        // reset screen changes nothing.
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_documents_screen_my_scene.setVisibility(View.GONE);
        }

        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }

        if (rg_projection_choices.getVisibility() == View.VISIBLE) {
            rg_projection_choices.setVisibility(View.GONE);
        }

        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
            // Hiding the notice frees the timer's anchor, so its END_OF and CENTER_VERTICAL
            // rules are swapped for CENTER_IN_PARENT. This cast requires the timer's parent to be
            // a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            timer_remote.setLayoutParams(layoutParams);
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

        if (tv_card_tips_remote.getVisibility() == View.VISIBLE) {
            tv_card_tips_remote.setVisibility(View.GONE);
        }

        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }

        if (web_view.getVisibility() == View.VISIBLE) {
            web_view.setVisibility(View.GONE);
        }

        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }

        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }

        if (tv_sign_tips_remote.getVisibility() == View.VISIBLE) {
            tv_sign_tips_remote.setVisibility(View.GONE);
        }

        if (ll_copy_text_remote.getVisibility() == View.VISIBLE) {
            ll_copy_text_remote.setVisibility(View.GONE);
        }

        if (ll_board_parent.getVisibility() == View.VISIBLE) {
            ll_board_parent.setVisibility(View.GONE);
        }
        if (ll_name_parent.getVisibility() == View.VISIBLE) {
            ll_name_parent.setVisibility(View.GONE);
        }


        if (btn_finish_remote.getVisibility() == View.VISIBLE) {
            btn_finish_remote.setVisibility(View.GONE);
        }


        if (ll_insurance_documents_remote.getVisibility() == View.VISIBLE) {
            ll_insurance_documents_remote.setVisibility(View.GONE);
        }

        if (ll_replay_remote.getVisibility() == View.VISIBLE) {
            ll_replay_remote.setVisibility(View.GONE);
        }


        if (date_remote.getVisibility() == View.VISIBLE) {
            date_remote.setVisibility(View.GONE);
        }

        if (btn_next_remote.getVisibility() == View.VISIBLE) {
            btn_next_remote.setVisibility(View.GONE);
        }

        if (timer_remote.getVisibility() == View.VISIBLE) {
            timer_remote.setVisibility(View.GONE);
        }
        if (ll_same_frame_remote.getVisibility() == View.VISIBLE) {
            ll_same_frame_remote.setVisibility(View.GONE);
        }

    }

    private void showEnvironmentReadyViews() {
        if (fl_remote.getVisibility() != View.VISIBLE) {
            fl_remote.setVisibility(View.VISIBLE);
        }

        if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.VISIBLE);
        }

        if (ll_back_remote.getVisibility() != View.VISIBLE) {
            ll_back_remote.setVisibility(View.VISIBLE);
        }

        if (ll_speed_remote.getVisibility() != View.VISIBLE) {
            ll_speed_remote.setVisibility(View.VISIBLE);
        }

        if (ll_start_tips.getVisibility() != View.VISIBLE) {
            ll_start_tips.setVisibility(View.VISIBLE);
        }

        // The start button is disabled and given the not-started background only when it was
        // hidden before. If it is already visible, its enabled state is left as it was.
        if (btn_start_remote.getVisibility() != View.VISIBLE) {
            btn_start_remote.setVisibility(View.VISIBLE);
            btn_start_remote.setEnabled(false);
            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
        }

        mCurrentSnatUserId = mOrderSn;
        // Stored before the request because the picture comes back later through this activity's
        // snapshot listener. A null user id asks TRTC for the local picture, and stream type 0 is
        // the main video stream.
        mTRTCCloud.snapshotVideo(null, 0, RemoteActivity.this);

        UIUtils.setEnvironmentLayoutParams(this, rl_top_remote, fl_remote, rl_bottom_remote);

        final String tip = getTip();
        LogUtils.d(TAG, "" + tip.length());
        // Each paragraph of the tip, separated by a blank line, becomes one list item. A tip with
        // no blank line gives a single item, and an empty tip gives one empty item.
        String[] split = tip.split("\n\n");
        ArrayList<String> list = new ArrayList<>();
        for (String str : split) {
            list.add(str);
        }
        PrefaceAdapter mPrefaceAdapter = new PrefaceAdapter(this, list);
        // This screen uses a single column, so each preface item is padded 14dp on both sides and
        // below.
        rv_remote.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(RemoteActivity.this, 14), false));
        rv_remote.setLayoutManager(new LinearLayoutManager(this));
        rv_remote.setAdapter(mPrefaceAdapter);
        /** 语音 */
        if (!isArtificial) {
            if (isOfflineMode) {
                RxUtils.countdown(1, TimeUnit.SECONDS,new OnCountdownListener() {
                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onComplete() {
                        mOfflineSpeechUtils.speechText(tip, null);
                    }
                });

            } else {
                mSpeechUtils.speechText(tip, null);
            }
        }
        // Screen recording starts after the views are laid out, and the mini program is told with
        // code 6 that the environment-ready step is showing.
        startScreenRecordService();
        moveView(1);
        noticeMiniProgram(6, "");
    }

    /**
     * This restores the per-recording state to its starting values. Note that isStartRecord
     * becomes true, while isOcrSuccess, isAutoShowDocuments and isCompleteWaitTime start true and
     * mDocumentBack starts at -1. mPictureNodes is not cleared here; recoveryDefaultValues does
     * that.
     */
    private void recoveryEnvironmentReady() {
        speechPosition = 0;
        mReadPosition = 0;
        mGroupPosition = 0;
        mChildPosition = 0;
        isOcrSuccess = true;
        isCreateGroupSuccess = false;
        mBoarderFlag = 0;
        isCopy = false;
        isCompleteRecord = false;
        isStartRecord = true;
        isAutoShowDocuments = true;
        isAlreadySigned = false;
        isAutoShowCopyText = false;
        isAutoShowCertificates = false;
        isFullOrMiniShowImage = false;
        isPreviewDocuments = false;
        isCompleteWaitTime = true;
        mCurrentType = 0;
        isSignBoardInitSuccess = false;
        isCopyBoardInitSuccess = false;
        mDocumentBack = -1;
        clearData();
        index = 1;
        mCertificatesFlags.clear();
    }

    private void recoveryDefaultValues() {
        // State is reset first. Then the chronometer, audio recording, screen recording and
        // recogniser are stopped before documents are queried again and the views rebuilt. Only
        // after that do the chronometer and screen recording start again. mTRTCCloud,
        // mSpeechRecogniseUtils and mPictureNodes are dereferenced without checks, so they must
        // already be set.
        recoveryEnvironmentReady();
        mPictureNodes.clear();
        stopChronometer();
        mTRTCCloud.stopAudioRecording();
        ScreenUtil.stopScreenRecord();
        mSpeechRecogniseUtils.stop();
        queryDocuments(0);
        hideShouldHideViews();
        showShouldShowViews();
        startChronometer();
        ScreenUtil.startScreenRecord(this, 1);
    }

    /**
     * A view is hidden only when it is currently VISIBLE. A view that is INVISIBLE is left as it
     * is.
     */
    private void hideShouldHideViews() {
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_documents_screen_my_scene.setVisibility(View.GONE);
        if (ll_documents_scene.getVisibility() == View.VISIBLE)
            ll_documents_scene.setVisibility(View.GONE);
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
            // The cast requires timer_remote's parent to be a RelativeLayout. Once the notice view
            // is gone, the timer loses its END_OF anchor and is centred in its parent instead.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            params.removeRule(RelativeLayout.END_OF);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            timer_remote.setLayoutParams(params);
        }
        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE)
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
        if (img_show_card.getVisibility() == View.VISIBLE)
            img_show_card.setVisibility(View.GONE);
        if (tv_card_tips_remote.getVisibility() == View.VISIBLE)
            tv_card_tips_remote.setVisibility(View.GONE);
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE)
            ll_documents_screen_remote.setVisibility(View.GONE);
        if (img_remote.getVisibility() == View.VISIBLE)
            img_remote.setVisibility(View.GONE);
        if (web_view.getVisibility() == View.VISIBLE)
            web_view.setVisibility(View.GONE);
        if (ll_documents_scene.getVisibility() == View.VISIBLE)
            ll_documents_scene.setVisibility(View.GONE);
        if (fl_documents_remote.getVisibility() == View.VISIBLE)
            fl_documents_remote.setVisibility(View.GONE);
        if (tv_sign_tips_remote.getVisibility() == View.VISIBLE)
            tv_sign_tips_remote.setVisibility(View.GONE);
        if (ll_copy_text_remote.getVisibility() == View.VISIBLE)
            ll_copy_text_remote.setVisibility(View.GONE);
        if (ll_board_parent.getVisibility() == View.VISIBLE)
            ll_board_parent.setVisibility(View.GONE);
        if (ll_name_parent.getVisibility() == View.VISIBLE)
            ll_name_parent.setVisibility(View.GONE);
        if (btn_finish_remote.getVisibility() == View.VISIBLE)
            btn_finish_remote.setVisibility(View.GONE);
        if (rg_projection_choices.getVisibility() == View.VISIBLE)
            rg_projection_choices.setVisibility(View.GONE);
        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE)
            ll_parent_bg_cards.setVisibility(View.GONE);
        if (rl_full_certificates.getVisibility() == View.VISIBLE)
            rl_full_certificates.setVisibility(View.GONE);
    }

    /**
     * Any of these views that is not VISIBLE, including one that is INVISIBLE, is made visible.
     */
    private void showShouldShowViews() {
        if (fl_remote.getVisibility() != View.VISIBLE)
            fl_remote.setVisibility(View.VISIBLE);
        if (rl_bottom_remote.getVisibility() != View.VISIBLE)
            rl_bottom_remote.setVisibility(View.VISIBLE);
        if (ll_back_remote.getVisibility() != View.VISIBLE)
            ll_back_remote.setVisibility(View.VISIBLE);
        if (ll_insurance_documents_remote.getVisibility() != View.VISIBLE)
            ll_insurance_documents_remote.setVisibility(View.VISIBLE);
        if (ll_replay_remote.getVisibility() != View.VISIBLE)
            ll_replay_remote.setVisibility(View.VISIBLE);
        if (date_remote.getVisibility() != View.VISIBLE)
            date_remote.setVisibility(View.VISIBLE);
        if (btn_next_remote.getVisibility() != View.VISIBLE)
            btn_next_remote.setVisibility(View.VISIBLE);
    }

    @Override
    protected void release() {
        // Only the speech helper that matches the current mode is released. isOfflineMode decides
        // which one.
        if (isOfflineMode) {
            if (mOfflineSpeechUtils != null)
                mOfflineSpeechUtils.release();
        } else {
            if (mSpeechUtils != null)
                mSpeechUtils.release();
        }
        if (mSpeechRecogniseUtils != null)
            mSpeechRecogniseUtils.release();
        exitRoom();
        if (locationService != null) {
            locationService.unregisterListener(mListener);
        }
        TipsPopupWindowUtils.release();
        dispose();
        RxUtils.dispose();
        WebViewUtils.release(web_view);
        // On Android Q and later the service is stopped through the saved intent. On older
        // versions it is unbound through the static connection, which is then nulled so a later
        // release does not unbind it a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null)
                stopService(intent);
        } else if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        if (intent != null)
            intent = null;
        // The group is dismissed only when the IM login status equals 1.
        if (IMUtils.getInstance().getTIMLoginStatus() == 1)
            IMUtils.getInstance().dismissGroup();
        // An unfinished recording still has its video info saved, with a null argument.
        if (!isCompleteRecord) {
            saveVideoInfo(null);
        }
        // The download path for this order is removed if it exists.
        String saveFileDir = FileUtils.getDownloadPath(this, mOrderSn);
        File saveFile = new File(saveFileDir);
        if (saveFile.exists()) saveFile.delete();
        // Unregistering and removal from ActivityManager come last, after every resource above has
        // been released.
        unregisterIt();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initIm() {
        LogUtils.d(TAG, "initIm");
        TimUtils.getInstance().init(this, new OnImConnectListener() {
            @Override
            public void onConnecting() {
                LogUtils.d(TAG, "IM正在连接腾讯云服务器...");
            }

            @Override
            public void onConnectSuccess() {
                LogUtils.d(TAG, "IM已连接到腾讯云服务器");
                // IM login starts only after the connection succeeds, and a successful login goes
                // on to create the group.
                loginTim();
            }

            @Override
            public void onConnectFailed(int code, String error) {
                LogUtils.d(TAG, "连接到腾讯云服务器失败----->" + code + "----:" + error);
                // Confirming restarts the whole IM setup. There is no limit on retries, so each
                // failure shows the dialog again.
                DialogUtils.showSingleDialog(RemoteActivity.this,
                        "连接腾讯云失败，错误码：" + code + "，error：" + error + "，请点击【确认】重新链接",
                        new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                initIm();
                            }
                        });
            }

            @Override
            public void onKickedOffline() {
                LogUtils.d(TAG, "被踢下线");
                // Confirming logs in again with the same user id. Cancelling only closes the
                // dialog, and the client stays logged out.
                DialogUtils.showSpecialDialog(RemoteActivity.this, "重新登录", "取消",
                        "已经在其他端登录了当前账号，是否重新登录？", new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                loginTim();
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
            }

            @Override
            public void onUserSigExpired() {
                LogUtils.d(TAG, "登录票据已经过期");
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                LogUtils.d(TAG, "当前用户的资料发生了更新");
            }
        });
    }

    private void loginTim() {
        String userId = mUserId;
        // A new signature is generated from mUserId on every login attempt, including retries.
        final String sign = GenerateTestUserSig.genTestUserSig(userId);
        TimUtils.getInstance().loginTim(userId, sign, new StatusListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d(TAG, "IM登录成功");
                createGroup();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Confirming retries the login with no retry limit.
                DialogUtils.showSingleDialog(RemoteActivity.this,
                        "IM登录失败，错误码：" + errorCode + "，详细信息：" + errorMessage + "，请点击【确认】重新登录",
                        new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                loginTim();
                            }
                        });
            }
        });
    }

//id为roomid
    private void createGroup() {
        // The group id is the room id as a decimal string, so the IM group and the whiteboard room
        // share mRoomId. joinGroup builds the same string with roomId + "".
        TimUtils.getInstance().createGroup(String.valueOf(mRoomId), new StatusListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d(TAG, "创建群组成功" + msg);
                isCreateGroupSuccess = true;
                // The whiteboard is set up only after the group exists or has been joined. All
                // three success paths make this same initBoard call.
                BoardUtils.getInstance().initBoard(RemoteActivity.this, 0 /* SDK app id */,
                        mUserId, GenerateTestUserSig.genTestUserSig(mUserId), mRoomId, board_container,
                        RemoteActivity.this::onInitBoard, RemoteActivity.this::onSnapShot);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // These two codes take the same path as success: the group is usable, so the flag
                // is set and the whiteboard is set up. Code 10021 instead falls back to joining
                // the group under the same room id.
                if (errorCode == 10025 || errorCode == 10013) {
                    isCreateGroupSuccess = true;
                    BoardUtils.getInstance().initBoard(RemoteActivity.this, 0 /* SDK app id */, mUserId, GenerateTestUserSig.genTestUserSig(mUserId), mRoomId, board_container, RemoteActivity.this::onInitBoard, RemoteActivity.this::onSnapShot);
                } else if (errorCode == 10021) {
                    joinGroup(mRoomId);
                } else {
                    LogUtils.d(TAG, "创建群组失败,错误码：" + errorCode + "," + errorMessage);
                    // Any other code only shows a dialog, with no retry. isCreateGroupSuccess
                    // stays false.
                    DialogUtils.showSingleDialog(RemoteActivity.this, "创建群组失败,错误码：" + errorCode + "," + errorMessage);
                }
            }
        });
    }

    private void joinGroup(int roomId) {
        TimUtils.getInstance().joinGroup(roomId + "", new StatusListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d(TAG, "msg----->" + msg);
                isCreateGroupSuccess = true;
                BoardUtils.getInstance().initBoard(RemoteActivity.this, 0 /* SDK app id */,
                        mUserId, GenerateTestUserSig.genTestUserSig(mUserId), mRoomId, board_container,
                        RemoteActivity.this::onInitBoard, RemoteActivity.this::onSnapShot);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failed join is not retried, and isCreateGroupSuccess stays false.
                LogUtils.d(TAG, "msg----->errorCode:" + errorCode + ",msg:" + errorMessage);
                DialogUtils.showSingleDialog(RemoteActivity.this, "加入群组失败,错误码：" + errorCode + "," + errorMessage);
            }
        });
    }

    @Override
    public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        byte[] data = trtcAudioFrame.data;
    }

    @Override
    public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        // Mixed playback audio is passed to AudioDataSource only while isRecof is true. Any other
        // frame is dropped.
        if (isRecof) {
            AudioDataSource.getInstance().writeByte(bytesToShort(trtcAudioFrame.data));
        }
    }

    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
        // The callback may arrive off the main thread, so the bitmap is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                img_central_remote.setImageBitmap(bitmap);
            }
        });


        // 20ms 后继续截取下一帧
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaced on every frame, so disposing it stops only the pending timer,
                        // which is the next link in the loop.
                        mDisposable = d;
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
                        // Capture the remote user unless the id is null, or it is non-empty and
                        // equal to a non-empty mOrderSn; in those cases pass null, which TRTC
                        // takes as the local video. The id is read when the timer fires, so a
                        // change made between frames takes effect on the next capture.
                        if (mCurrentSnatUserId != null && (StrUtils.isEmpty(mCurrentSnatUserId) || StrUtils.isEmpty(mOrderSn) || !mCurrentSnatUserId.equals(mOrderSn))) {
                            if(mTRTCCloud != null) {
                                // Each completed snapshot calls onSnapshotComplete again, which
                                // keeps the loop running until the TRTC instance is gone.
                                mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, RemoteActivity.this);
                            }
                        } else {
                            if(mTRTCCloud != null) {
                                mTRTCCloud.snapshotVideo(null, 0, RemoteActivity.this);
                            }
                        }
                    }
                });
    }

    @Override
    public void onSpeechFinish() {
        try {
            LogUtils.d(TAG, "当前线程----->" + Thread.currentThread().getName());
            // The risk prompt takes priority: when it is "Y", the copy-text screen is shown and no
            // document or recognition step runs for this node.
            if (mCurrentBean != null && !StrUtils.isEmpty(mCurrentBean.getShowRiskPrompt()) && "Y".equals(mCurrentBean.getShowRiskPrompt())) { //判断当前节点是否需要展示复制提示界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isAutoShowCopyText = true;
                        showCopyText();
                    }
                });
                return;
            }

            LogUtils.d(TAG, "语音播报结束");
            // An empty or "0" readDocType means the node has no document to read, so it goes
            // straight to speech or certificate recognition.
            if (mCurrentBean != null && !StrUtils.isEmpty(mCurrentBean.getReadDocType()) && !"0".equals(mCurrentBean.getReadDocType())) {
                // isCompleteWaitTime is false for the 2 s pause. The sleep blocks the calling
                // thread, which is why every UI step after it is posted with runOnUiThread.
                isCompleteWaitTime = false;
                Thread.sleep(2000);
                isCompleteWaitTime = true;
                // "151" opens the cash value table. Any other non-zero type shows either the
                // signed-document preview or the automatic document reading.
                if ("151".equals(mCurrentBean.getReadDocType())) { //阅读现金价值表
                    showCashList();
                } else {
                    if (StrUtils.isEmpty(mCurrentBean.getShowSignDoc()) || !"Y".equals(mCurrentBean.getShowSignDoc())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastDialogUtils.showToastTipsDialog(RemoteActivity.this);
                                autoReadDetailInsuranceDocuments();
                            }
                        });
                    }else {
                        // Set before the preview request is posted, so the flag is already true
                        // while the documents are being composed.
                        isPreviewDocuments = true;
                        runOnUiThread(new Runnable() {
                            @Override  /*需要预览签名文件*/
                            public void run() {
                                previewDocuments();
                            }
                        });
                    }
                }
            } else {
                if (mCurrentBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    private void showCashList() {
        GetDealCashValueRequestBean bean = new GetDealCashValueRequestBean();
        bean.setOrderSn(mOrderSn);
        String json = JSON.toJSONString(bean);
        RetrofitUtils.getDealCashValue(json, new OnResultListener<GetDealCashValueResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetDealCashValueResponseBean bean) {
                // An empty or null data list only shows a toast. The snapshot target, read
                // position and views are left as they were.
                List<GetDealCashValueResponseBean.DataDTO> data = bean.getData();
                if (data != null && !data.isEmpty()) {
                    reassign(mCurrentBean);
                    // The previous target is kept in mTempCurrentSnatUserId. The loop then
                    // captures user "0", unless mOrderSn is also "0".
                    mTempCurrentSnatUserId = mCurrentSnatUserId;
                    mCurrentSnatUserId = "0";
                    if(mTRTCCloud != null) {
                        mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, RemoteActivity.this);
                    }
                    mGetDealCashValueResponseBean = bean;
                    // Every table starts unread from the first one. The back button gets the
                    // unclickable background because position 0 has nothing before it.
                    mReadPosition = 0;
                    for (GetDealCashValueResponseBean.DataDTO dataDTO : data) {
                        dataDTO.setSlideBottom(false);
                    }
                    btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
                    isSlideBottomForCashList = false;
                    doViewsOperation(bean);
                    ToastDialogUtils.showToastTipsDialog(RemoteActivity.this);
                } else {
                    ToastUtils.show(RemoteActivity.this, "未查询到现金价值表数据");
                }
            }

            @Override
            public void onFail(String e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows the table at mReadPosition and hides every other document panel. Precondition:
     * mQueryDocumentsResponseBean and its data are non-null, since the supplier code is read from
     * them.
     */
    private void doViewsOperation(GetDealCashValueResponseBean bean) {
        List<GetDealCashValueResponseBean.DataDTO> data = bean.getData();
        GetDealCashValueResponseBean.DataDTO dataDTO = data.get(mReadPosition);
        // A null entry or an empty cash list only shows a toast and leaves the panels as they
        // were.
        if (dataDTO == null) {
            ToastUtils.show(RemoteActivity.this, "未查询到现金价值表数据！");
            return;
        }

        List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> cashValueList = dataDTO.getCashValueList();
        if (cashValueList == null || cashValueList.isEmpty()) {
            ToastUtils.show(RemoteActivity.this, "未查询到现金价值表数据！!");
            return;
        }

        // With a single table there is no next one, so the next button is hidden but keeps its
        // space (INVISIBLE).
        if (data.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips_remote.setVisibility(View.GONE);
        } else {
            btn_next_documents_remote.setVisibility(View.VISIBLE);
            ll_documents_tips_remote.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // With 3 tables at mReadPosition 1, this reads as table 2 with 3 - 2 = 1 left to read.
            sb.append("正在阅读第");
            sb.append((mReadPosition + 1));
            sb.append("份价值表，剩余");
            sb.append((data.size() - (mReadPosition + 1)));
            sb.append("份待阅读。请点击【下一份】继续投屏阅读");
            String s = sb.toString();

            tv_file_counts_remote.setText(s);
        }
        noticeMiniProgram(18, "");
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
        if (tv_card_tips_remote.getVisibility() == View.VISIBLE) {
            tv_card_tips_remote.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }

        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }
        if (web_view.getVisibility() == View.VISIBLE) {
            web_view.setVisibility(View.GONE);
        }
        if (fl_remote.getVisibility() == View.VISIBLE) {
            fl_remote.setVisibility(View.GONE);
        }
        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }
        if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE) {
            btn_show_sign_documents_remote.setVisibility(View.GONE);
        }

        if (ll_cash_parent.getVisibility() != View.VISIBLE) {
            ll_cash_parent.setVisibility(View.VISIBLE);
        }
        ll_notice_documents.setVisibility(View.VISIBLE);
        // For this supplier code, the timer is moved to sit to the right of the notice line.
        if("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())){
            SpannableString spannableString = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // In the spannable text, index 2 to 5 covers "投保人" and index 8 to 12 covers "正常速度".
            // Both are bold, and the end index is exclusive.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8,12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(spannableString);
            RelativeLayout.LayoutParams layoutParamsForTimer = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParamsForTimer.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsForTimer.addRule(RelativeLayout.END_OF,R.id.ll_notice_documents);
            layoutParamsForTimer.setMarginStart(DpUtils.dip2px(RemoteActivity.this, 10));
            timer_remote.setLayoutParams(layoutParamsForTimer);
        }else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        tv_notice_documents.setVisibility(View.VISIBLE);
        // Each table shown starts in the unread state, in red.
        tv_time_documents_remote.setText("未阅读");
        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unread);
        tv_time_documents_remote.setTextColor(Color.parseColor("#FFFF5458"));
        tv_riskName.setText(dataDTO.getRiskName());
        // The first call creates the adapter over its own copy of the rows. Later calls refill
        // that same list instance, so the adapter sees the new rows after notifyDataSetChanged.
        if (mCashAdapter == null) {
            mCashValueList = new ArrayList<>();
            mCashValueList.addAll(cashValueList);
            mCashAdapter = new CashAdapter(RemoteActivity.this, mCashValueList);
            rv_cash.setLayoutManager(new LinearLayoutManager(this));
            rv_cash.setAdapter(mCashAdapter);
        } else {
            // Scrolls back to the top so that a new table is not shown already scrolled to the
            // bottom.
            rv_cash.scrollToPosition(0);
            mCashValueList.clear();
            mCashValueList.addAll(cashValueList);
            mCashAdapter.notifyDataSetChanged();
        }
    }

    private void previewDocuments() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderSn", mOrderSn);
        String json = JSON.toJSONString(jsonObject);
        LogUtils.d(TAG, "请求预览单证----->" + json);
        RetrofitUtils.previewDocuments(json, new OnResultListener<PreviewDocumentsBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "合成签字文件中...\r\n请稍等！ ");
            }

            @Override
            public void onSuccess(PreviewDocumentsBean bean) {
                // On success the loading dialog is not dismissed here.
                queryDocuments(1);
            }

            @Override
            public void onFail(String e) {
                ProgressDialogUtils.getInstance().dismiss();
                // A failed preview still goes on to query documents, so the flow continues either
                // way.
                queryDocuments(1);
            }

            @Override
            public void onComplete() {

            }
        });

    }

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

    public void handleMessages(String message) {
        if (StrUtils.isEmpty(message)) {
            LogUtils.d(TAG, "message=====>" + message);
            return;
        }
        if (!message.contains("platform")) return;
        SocketDataBean mSocketDataBean = JSON.parseObject(message, SocketDataBean.class);
        String platform = mSocketDataBean.getPlatform();
        if (!"MiniPrograms".equals(platform)) return;
        String dataType = mSocketDataBean.getData().getDataType();
        if ("PANELS_DOC_IMG".equals(dataType)) {
            String picScrollPercent_str = mSocketDataBean.getData().getPicScrollPercent();
            LogUtils.d(TAG, "picScrollPercent_str--->" + picScrollPercent_str);
            int totalContentHeight = img_remote.computeVerticalScrollRange();
            double picScrollPercent = Double.parseDouble(picScrollPercent_str);
            if (picScrollPercent < 1) {
                int dy = (int) (totalContentHeight * picScrollPercent) - img_remote.computeVerticalScrollOffset();
                img_remote.smoothScrollBy(0, dy);
            }
        } else if ("PANELS_DOC".equals(dataType)) {
            String showSignFlag = mSocketDataBean.getData().getShowSignFlag();
            if ("N".equals(showSignFlag)) {
                if (mExpandableGroups != null) {
                    ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                    ArrayList<ChildEntity> children = expandableGroupEntity.getChildren();
                    if (children.size() != 1) {
                        ChildEntity childEntity = children.get(mChildPosition);
                        childEntity.setSign(true);
                        boolean isAllSigned = true;
                        for (int i = 0; i < children.size(); i++) {
                            ChildEntity childEntity1 = children.get(i);
                            LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isNeedSign());
                            LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isSign());
                            if (!childEntity1.isSign()) {
                                if (childEntity1.isNeedSign()) {
                                    isAllSigned = false;
                                    break;
                                }
                            }
                        }
                        if (isAllSigned) {
                            expandableGroupEntity.setSign(true);
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }
                    } else {
                        ChildEntity childEntity = children.get(mChildPosition);
                        childEntity.setSign(true);
                        expandableGroupEntity.setSign(true);
                        mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                    }
                }
                hideSignRemote();
            } else if ("Y".equals(showSignFlag)) {
                backPreLevel();
            } else {
                if ("Y".equals(mSocketDataBean.getData().getReadFlag())) {
                    if (mExpandableGroups != null) {
                        if (!mExpandableGroups.isEmpty()) {
                            ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                            ArrayList<ChildEntity> children = expandableGroupEntity.getChildren();
                            if (children.size() != 1) {
                                ChildEntity childEntity = children.get(mChildPosition);
                                childEntity.setRead(true);
                                boolean isAllRead = true;
                                for (int i = 0; i < children.size(); i++) {
                                    ChildEntity childEntity1 = children.get(i);
                                    if (!childEntity1.isRead()) {
                                        isAllRead = false;
                                        break;
                                    }
                                }
                                if (isAllRead) {
                                    expandableGroupEntity.setRead(true);
                                    mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                                }
                            } else {
                                expandableGroupEntity.setRead(true);
                                mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                            }
                        }
                    }
                } else if ("C".equals(showSignFlag)) {
                    btn_back_sign_remote.setVisibility(View.VISIBLE);
                    btn_next_sign_remote.setVisibility(View.GONE);
                    tv_tips_next_sign_remote.setVisibility(View.GONE);
                    if (mExpandableGroups != null) {
                        ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                        ArrayList<ChildEntity> childrens = expandableGroupEntity.getChildren();
                        LogUtils.d(TAG, "childrens------>" + childrens.size());
                        if (childrens.size() != 1) {
                            ChildEntity childEntity = childrens.get(mChildPosition);
                            childEntity.setSign(true);
                            boolean isAllSigned = true;
                            for (int i = 0; i < childrens.size(); i++) {
                                ChildEntity childEntity1 = childrens.get(i);
                                LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isSign());
                                if (!childEntity1.isSign()) {
                                    if (childEntity1.isNeedSign()) {
                                        isAllSigned = false;
                                        break;
                                    }
                                }
                            }
                            if (isAllSigned) {
                                expandableGroupEntity.setSign(true);
                                mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                            }
                        } else {
                            ChildEntity childEntity = childrens.get(mChildPosition);
                            childEntity.setSign(true);
                            expandableGroupEntity.setSign(true);
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }
                    }
                    if (documents != null && !documents.isEmpty()) {
                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                        panelsXBean.setSignFlag("Y");
                    }
                } else if ("G".equals(showSignFlag)) {
                    isSignBoardInitSuccess = true;
                } else if ("W".equals(showSignFlag)) {
                    isCopyBoardInitSuccess = true;
                    ToastUtils.show(RemoteActivity.this, "白板初始化成功");
                }
            }
        } else if ("HANDWRITE_WORD".equals(dataType)) {
            String handWriteFlg = mSocketDataBean.getData().getHandWriteFlg();
            if ("C".equals(handWriteFlg)) {
                isCopy = true;
                tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_readed);
                tv_copy_complete_remote.setTextColor(Color.parseColor("#ff00D6A9"));
                tv_copy_complete_remote.setText("已抄写");
                if (btn_copy_next.getVisibility() != View.VISIBLE)
                    btn_copy_next.setVisibility(View.VISIBLE);
                btn_copy_next.setBackgroundResource(R.drawable.bg_btn_login);
                ToastUtils.show(RemoteActivity.this, "抄写提交成功");
            } else {
                String word_index = mSocketDataBean.getData().getWord_index();//对方抄写的字索引
                String imgBase64 = mSocketDataBean.getData().getImgBase64();//对方抄写的字图片
                int temp_index;
                try {
                    temp_index = Integer.parseInt(word_index);
                } catch (NumberFormatException e) {
                    LogUtils.d(TAG, "word_index---->" + word_index);
                    return;
                }
                index = temp_index;

                if (!StrUtils.isEmpty(imgBase64) && !"null".equals(imgBase64)) {
                    updateCopyStatus(imgBase64);
                } else {
                    title_copy.setText("请抄录风险提示语录(" + (temp_index - 1) + "/" + text.length() + ")");
                    LogUtils.d(TAG, "index---->" + index);
                    if (temp_index >= 1 && temp_index <= imageViews.size() && temp_index <= textViews.size()) {
                        imageViews.get(temp_index - 1).setImageBitmap(null);
                        Drawable drawable = getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy);
                        textViews.get(temp_index - 1).setBackground(drawable);
                    }
                    if (temp_index >= 0 && temp_index <= imageViews.size() - 1 && temp_index <= textViews.size() - 1) {
                        imageViews.get(temp_index).setImageBitmap(null);
                        Drawable drawable1 = getResources().getDrawable(R.drawable.bg_tv_top_copy);
                        textViews.get(temp_index).setBackground(drawable1);
                    }
                    if (temp_index <= text.length() - 1) {
                        if (temp_index < 1) {
                            temp_index = 1;
                            index = temp_index;
                        }
                        if (temp_index - 1 < imageViews.size()) {
                            imageViews.get(temp_index - 1).setImageBitmap(null);
                        }
                        String letter = text.substring(temp_index - 1, temp_index);
                        BoardUtils.getInstance().setText(letter);
                    }
                }
            }
        } else if ("USERINFO".equals(dataType)) {
            String curStep = mSocketDataBean.getData().getCurStep();
            if ("appnt".equals(curStep)) {
                applicant_userId = mSocketDataBean.getData().getUserId();
                mApplicantCity = mSocketDataBean.getData().getCity();
                mApplicantProvince = mSocketDataBean.getData().getProvince();
                LogUtils.d(TAG, "applicant_userId------>" + applicant_userId);
                ll_location_applicant.setVisibility(View.VISIBLE);
                String name = mSocketDataBean.getData().getName();
                applicantName="投保人-"+name;
                tv_name_applicant.setText(name);
                if (locationStatus) {
                    String address = mSocketDataBean.getData().getAddress();
                    tv_location_applicant.setText(address);
                } else {
                    tv_location_applicant.setVisibility(View.GONE);
                }
            } else if ("insured".equals(curStep)||"customer".equals(curStep)) {
                insured_userId = mSocketDataBean.getData().getUserId();
                ll_location_insured.setVisibility(View.VISIBLE);
                String name = mSocketDataBean.getData().getName();
                mInsuredCity = mSocketDataBean.getData().getCity();
                mInsuredProvince = mSocketDataBean.getData().getProvince();
                if ("1".equals(simpleFlag)) {
                    tv_insured_des.setText("客户经理:");
                    insuredName="客户经理-"+name;
                } else {
                    tv_insured_des.setText("被保人:");
                    insuredName="被保人-"+name;
                }
                tv_name_insured.setText(name);
                if (locationStatus) {
                    String address = mSocketDataBean.getData().getAddress();
                    tv_location_insured.setText(address);
                } else {
                    tv_location_insured.setVisibility(View.GONE);
                }
            }
        } else if ("COUNT_DOWN".equals(dataType)) {
            tv_time_documents_remote.setText("我已阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
            tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
            if (ll_cash_parent.getVisibility() == View.VISIBLE) {
                if (mGetDealCashValueResponseBean != null) {
                    List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
                    GetDealCashValueResponseBean.DataDTO dataDTO = data.get(mReadPosition);
                    dataDTO.setSlideBottom(true);
                    if (mReadPosition == data.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                        isSlideBottomForCashList = true;
                    }
                }
            } else {
                if (documents != null && !documents.isEmpty()) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    panelsXBean.setReadFlag("Y");//将阅读状态设置为true,下次返回可知道该文档已阅读过
                    panelsXBean.setSlideBottom(true);
                }
                if (documents != null && !documents.isEmpty() && mReadPosition == documents.size() - 1) {
                    btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                }
            }
        } else if ("ORDER_SCROLL".equals(dataType)) {
            String priceScrollPercent2 = mSocketDataBean.getData().getPicScrollPercent();
            double priceScrollPercent = Double.parseDouble(priceScrollPercent2);
            int totalContentHeight2 = (int) (web_view.getContentHeight() * web_view.getScale());
            int scrollYDistance = (int) (totalContentHeight2 * priceScrollPercent);
            web_view.scrollTo(0, scrollYDistance);
        } else if ("PANELS_DOC_PRICE".equals(dataType)) {
            String priceScrollPercent2 = mSocketDataBean.getData().getPriceScrollPercent();
            double priceScrollPercent = Double.parseDouble(priceScrollPercent2);
            LogUtils.d(TAG, "priceScrollPercent--->" + priceScrollPercent2);
            int totalContentHeight2 = rv_cash.computeVerticalScrollRange();
            if (priceScrollPercent < 1) {
                int dy = (int) (totalContentHeight2 * priceScrollPercent) - rv_cash.computeVerticalScrollOffset();
                rv_cash.smoothScrollBy(0, dy);
            } else {
                tv_time_documents_remote.setText("我已阅读");
                tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
            }
        }
    }

    /**
     * Updates the copy board after one handwritten character image arrives. index is the 1-based
     * position of the character just written, and textViews and imageViews hold one cell per
     * character of text. The method is synchronized, so two calls on this activity never
     * interleave.
     */
    private synchronized void updateCopyStatus(String base64) {
        title_copy.setText("请抄录风险提示语录(" + index + "/" + text.length() + ")");
        // Out-of-range positions are only logged, so index 0 or a value past the cell count never
        // reaches the lists.
        if (index >= 1 && index <= textViews.size()) {
            if (index - 1 >= 0) {
                TextView tv = textViews.get(index - 1);
                tv.setBackground(null);
                tv.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
            }
            // Sends the next character to the board while one remains. For example, with text
            // "ABC" and index 1 the board gets "B"; at index 3 nothing is sent.
            if (index < text.length()) {
                String substring = text.substring(index, index + 1);
                BoardUtils.getInstance().setText(substring);
            }
            ImageView imageView = imageViews.get(index - 1);

            // An all-white image counts as a blank stroke. Code 19 with the 1-based position is
            // sent out, and the same character is offered again.
            Bitmap bitmap = Base64Util.base64ToBitmap(base64);
            boolean white = Base64Util.isWhite(bitmap);
            LogUtils.d(TAG, "white----->" + white);
            if (white) {
                noticeMiniProgram(19, index + "");
                String substring = text.substring(index - 1, index);
                DialogUtils.showSingleDialog(RemoteActivity.this, "第" + index + "字【" + substring + "】抄写空白，请点击【确认】重新抄写", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        // On confirm, the same cell is re-highlighted and every later cell is
                        // cleared, so the user resumes writing from this character.
                        TextView textView = textViews.get(index - 1);
                        textView.setBackground(null);
                        textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                        String substring = text.substring(index - 1, index);
                        BoardUtils.getInstance().setText(substring);
                        for (int a = index; a < textViews.size(); a++) {
                            if (a <= (textViews.size() - 1)) {
                                TextView textView1 = textViews.get(a);
                                textView1.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                                ImageView imageView1 = imageViews.get(a);
                                imageView1.setImageBitmap(null);
                            }
                        }
                    }
                });

            } else {
                // The current cell is filled first so the scan below finds it. The scan then looks
                // for any earlier cell that lost its image.
                imageView.setImageBitmap(bitmap);
                for (int i = 0; i < index; i++) {
                    BitmapDrawable bd = (BitmapDrawable) imageViews.get(i).getDrawable();
                    // A cleared cell may have no drawable or a drawable without a bitmap, so both
                    // cases count as a gap.
                    if (bd == null || bd.getBitmap() == null) {
                        LogUtils.d(TAG, "message---+++" + i + "???");
                        String substring = text.substring(i, i + 1);
                        noticeMiniProgram(19, (i + 1) + "");
                        int finalI = i;
                        DialogUtils.showSingleDialog(RemoteActivity.this, "第" + (i + 1) + "字【" + substring + "】抄写失败，请点击【确认】重新抄写", new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                TextView textView = textViews.get(finalI);
                                textView.setBackground(null);
                                textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                                String substring = text.substring(finalI, finalI + 1);
                                BoardUtils.getInstance().setText(substring);
                                for (int a = finalI + 1; a < textViews.size(); a++) {
                                    if (a <= (textViews.size() - 1)) {
                                        TextView textView1 = textViews.get(a);
                                        textView1.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                                        ImageView imageView1 = imageViews.get(a);
                                        imageView1.setImageBitmap(null);
                                    }
                                }
                            }
                        });

                        // Stops at the first gap so only one retry dialog is shown; cells after it
                        // keep their current background.
                        return;
                    } else {
                        TextView textView2 = textViews.get(i);
                        textView2.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                    }
                }
                // Highlights the next cell, or keeps the last cell highlighted once the final
                // character is written.
                if (index <= (textViews.size() - 1)) {
                    TextView textView3 = textViews.get(index);
                    textView3.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                } else {
                    TextView textView4 = textViews.get(index - 1);
                    textView4.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                }

            }

        } else {
            LogUtils.d(TAG, "角标超出集合大小");
        }
    }

    @Override
    public void onRerecord() {
        // Saves with no info and closes the screen so recording can start again.
        saveVideoInfo(null);
        finish();
    }

    /**
     * Incoming mode 1 switches to manual reading and stops speech. Modes 2 and 3 set a normal and
     * a fast rate, then replay the current tip.
     */
    @Override
    public void onSpeedChange(int speedMode) {
        if (isOfflineMode) {
            String brand = Build.BRAND;
            // On this brand both offline rates are one step lower, 1x and 1.5x, than the 1.5x and
            // 2.2x used on other devices.
            if ("OnePlus".equals(brand)) {
                if (speedMode == 2) {
                    isArtificial = false;
                    // Returns when the rate is already set, so the tip is not restarted from the
                    // beginning.
                    if (mOfflineSpeechUtils.getSpeed() == 1f) {
                        return;
                    }
                    this.speedMode = 1;
                    mOfflineSpeechUtils.setSpeed(1f);
                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 3) {
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 1.5f) {
                        return;
                    }
                    this.speedMode = 2;
                    mOfflineSpeechUtils.setSpeed(1.5f);
                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 1) {
                    isArtificial = true;
                    mOfflineSpeechUtils.setSpeed(0f);
                    mOfflineSpeechUtils.stop();
                }
            } else {
                if (speedMode == 2) {
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 1.5f) {
                        return;
                    }
                    this.speedMode = 1;
                    mOfflineSpeechUtils.setSpeed(1.5f);

                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 3) {
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 2.2f) {
                        return;
                    }
                    this.speedMode = 2;
                    mOfflineSpeechUtils.setSpeed(2.2f);
                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 1) {
                    isArtificial = true;
                    mOfflineSpeechUtils.setSpeed(0f);
                    mOfflineSpeechUtils.stop();
                }
            }
        } else {
            // The online engine is stopped and released when the mode really changes, then
            // re-created with the new rate in the branches below.
            if (speedMode == 2) {
                isArtificial = false;
                LogUtils.d(TAG, "speed---->" + mSpeechUtils.getSpeed());
                if ("6".equals(mSpeechUtils.getSpeed())) {
                    return;
                }
                mSpeechUtils.stop();
                mSpeechUtils.release();
                this.speedMode = 1;
                mSpeechUtils.setSpeed("6");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
                //抓取风险语进行播报
                String currentTip = getTip();
                mSpeechUtils.speechText(currentTip, null);
            } else if (speedMode == 3) {
                isArtificial = false;
                LogUtils.d(TAG, "speed---->" + mSpeechUtils.getSpeed());
                if ("10".equals(mSpeechUtils.getSpeed())) {
                    return;
                }
                mSpeechUtils.stop();
                mSpeechUtils.release();
                this.speedMode = 2;
                mSpeechUtils.setSpeed("10");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
                //抓取风险语进行播报
                String currentTip = getTip();
                mSpeechUtils.speechText(currentTip, null);
            } else if (speedMode == 1) {
                // Manual mode needs no re-initialisation, only the stop and release.
                mSpeechUtils.stop();
                mSpeechUtils.release();
                mSpeechUtils.setSpeed("0");
                isArtificial = true;
            }
        }
    }

    @Override
    public void onFaceResult(int code) {
        // Code 0 means the parties are not in the same frame and shows in red; any other code
        // shows green.
        if (code == 0) {
            tv_status_same_frame.setText("未同框");
            tv_status_same_frame.setTextColor(Color.parseColor("#FF5458"));
        } else {
            tv_status_same_frame.setText("同框中");
            tv_status_same_frame.setTextColor(Color.parseColor("#00D6A9"));
        }
    }

    /**
     * Offline speech takes over as soon as it initialises and starts reading the current tip.
     */
    @Override
    public void OnOfflineSpeechInitSuccess() {
        isOfflineMode = true;
        //抓取风险语进行播报
        String currentTip = getTip();
        mOfflineSpeechUtils.speechText(currentTip, "0");
    }

    @Override
    public void OnOfflineSpeechInitFail(String message) {
        isOfflineMode = false;
        // Only the first failure falls back to the online engine. Later failures just clear
        // offline mode, so the online engine is not created twice. The starting rate "6" matches
        // stored speed mode 1.
        if (isFirstInitOffLineFailed) {
            isFirstInitOffLineFailed = false;
            speedMode = 1;
            mSpeechUtils = new SpeechUtils();
            mSpeechUtils.setSpeed("6");
            mSpeechUtils.setOnSpeechFinishListener(this);
            mSpeechUtils.init(this);
            //抓取风险语进行播报
            String currentTip = getTip();
            mSpeechUtils.speechText(currentTip, null);
        }
    }

    @Override
    public void onLoadImageSuccess(File file) {
        ProgressDialogUtils.getInstance().dismiss();
        // Full-screen mode sizes the view from the image's own dimensions. Mini mode enlarges the
        // card for a fixed time instead.
        if (isFullOrMiniShowImage) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only width and height, with no pixel allocation, before the full decode below.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            opts.inJustDecodeBounds = false;
            LogUtils.d(TAG, "outWidth------->" + outWidth);
            LogUtils.d(TAG, "outHeight------->" + outHeight);
            // Landscape images get at least 1000 x 700 px and otherwise wrap their content.
            // Portrait or square images fill the parent.
            if (outWidth > outHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_full_certificates.getLayoutParams();
                if (outWidth < 1000) {
                    LogUtils.d(TAG, "图片宽小于1000");
                    layoutParams.width = 1000;
                } else {
                    LogUtils.d(TAG, "图片宽大于1000");
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (outHeight < 700) {
                    layoutParams.height = 700;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                LogUtils.d(TAG, "宽小等于高");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_full_certificates.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (img_full_certificates.getVisibility() != View.VISIBLE) {
                img_full_certificates.setVisibility(View.VISIBLE);
            }
            img_full_certificates.setImageBitmap(bitmap);
        } else {
            //处于小窗模式
            if (img_show_card.getVisibility() == View.VISIBLE) {
                //图片初始加载到控件上需要进行调整
                ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                layoutParams.width = DpUtils.dip2px(this, 400.0F);
                layoutParams.height = DpUtils.dip2px(this, 270.0F);
                img_show_card.setLayoutParams(layoutParams);
                // Shows the image at scale 0 with center (0, 0) and no rotation.
                img_show_card.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
            }

            //让原图停留6s,再变回小图
            RxUtils.countdown(6, TimeUnit.SECONDS, new OnCountdownListener() {
                @Override
                public void onComplete() {
                    rl_bottom_remote.setVisibility(View.VISIBLE);
                    String identifyObject = mCurrentBean.getIdentifyObject();
                    // Only "agent", "appnt", "insured" and "insured,guardian" reveal a panel; any
                    // other value leaves all three hidden.
                    if ("agent".equals(identifyObject)) {
                        ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("appnt".equals(identifyObject)) {
                        ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                        ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    }
                    if (img_show_card.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                        // Shrinks the card back to 300 x 180 dp and reloads it from
                        // mCurrentCardUrl.
                        layoutParams.height = DpUtils.dip2px(RemoteActivity.this, 180.0F);
                        layoutParams.width = DpUtils.dip2px(RemoteActivity.this, 300.0F);
                        img_show_card.setLayoutParams(layoutParams);
                        GlideUtils.reloadImg(RemoteActivity.this, img_show_card, mCurrentCardUrl);
                    }
                }

                @Override
                public void onNext(Long o) {

                }
            });
        }

    }

    @Override
    public void onLoadImageFail() {
        ProgressDialogUtils.getInstance().dismiss();
        // Closes any full-screen view left open by the failed load, so no empty image stays on
        // screen.
        closeFullCertificates(0);
        ToastUtils.show(this, "加载图片失败");
    }

    @Override
    public void onLoadStart() {
        ProgressDialogUtils.getInstance().showLoading(this, "加载图片中...");
    }

    @Override
    public void onInitBoard() {
        LogUtils.d(TAG, "白板初始化成功--");
        // Only codes "4", "5" and "6" mark the copy board as ready. Nothing here clears the flag
        // again.
        if ("4".equals(mCode) || "5".equals(mCode) || "6".equals(mCode)) {
            isCopyBoardInitSuccess = true;
        }
    }

    @Override
    public void onGroupCreated(String s) {
        LogUtils.d(TAG, "群组创建成功");
    }

    @Override
    public void onRecvGroupTextMessage(String msgId, String groupID, V2TIMGroupMemberInfo sender, String text) {
        LogUtils.d(TAG, "text----->" + text);
        // Every group text message goes to handleMessages without filtering by group or sender.
        handleMessages(text);
    }

    private void getBaiduLocation() {
        locationService = ((RecordApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        // Options are applied before start() so the first request uses them.
        LocationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote;
    }

    private void reQueryDocuments() {
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isKeepScreenOn() {
        // The screen stays on for the whole remote recording session.
        return true;
    }

    private void getLocation() {
        //先走百度，如果百度不行再走GPS
        getBaiduLocation();

        // The timer gives the Baidu lookup a head start. If the agent location text is still empty
        // when it completes, a GPS fix and reverse geocoding are used instead.
        RxUtils.timer(5, new OnSubscribeListener() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onComplete() {
                if (StrUtils.isEmpty(tv_location_agent.getText().toString())) {
                    Location gpsLocation = GpsUtil.getGPSLocation(RemoteActivity.this);
                    GpsUtil.getAddress(RemoteActivity.this, gpsLocation, new OnRequestAddressListener() {
                        @Override
                        public void onRequestAddress(final Address address) {
                            // The geocoding callback may arrive off the main thread, so all view
                            // updates are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (address != null) {
                                        ll_location_agent.setVisibility(View.VISIBLE);
                                        String currentName = SPUtils.getString(RecordApplication.getContext(), "currentName");
                                        tv_name_agent.setText(currentName);
                                        String adminArea = address.getAdminArea();
                                        // Without a province nothing is recorded: the agent's
                                        // province, city and address all stay empty, although the
                                        // agent panel is already visible.
                                        if (StrUtils.isEmpty(adminArea)) {
                                            ToastUtils.show(RemoteActivity.this, "获取位置信息失败");
                                            return;
                                        }
                                        mAgentProvince = adminArea;
                                        //获取到省，还要获取到市
                                        String locality = address.getLocality();
                                        mAgentCity = locality;
                                        // With codes "4" and "6" the agent's place is also used as
                                        // the applicant's. With code "5" it is used as the
                                        // insured's.
                                        if ("4".equals(mCode) || "6".equals(mCode)) {
                                            mApplicantCity = locality;
                                            mApplicantProvince = adminArea;
                                        }
                                        if ("5".equals(mCode)) {
                                            mInsuredCity = locality;
                                            mInsuredProvince = adminArea;
                                        }
                                        // For a municipality only the province-level name is
                                        // shown. Otherwise the address has the form
                                        // "province-city".
                                        if (GpsUtil.isMunicipalities(adminArea)) {
                                            tv_location_agent.setText(adminArea);
                                            mAddress = adminArea;
                                        } else {
                                            tv_location_agent.setText(adminArea + "-" + locality);
                                            mAddress = adminArea + "-" + locality;
                                        }
                                        // With code "6" the applicant panel is shown with the
                                        // applicant name and the agent's address.
                                        if ("6".equals(mCode)) {
                                            if (ll_location_agent_applicant.getVisibility() != View.VISIBLE) {
                                                ll_location_agent_applicant.setVisibility(View.VISIBLE);
                                            }
                                            tv_name_applicant_agent.setText(applicant);
                                            tv_location_applicant_agent.setText(mAddress);
                                        }
                                        // The mini program is notified only after an address has
                                        // been set.
                                        noticeMiniProgram(9, "agent");
                                    } else {
                                        ToastUtils.show(RemoteActivity.this, "获取位置失败！");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Baidu already filled the location, so its listener is unregistered and the
                    // service stopped to end further updates.
                    if (locationService != null && mListener != null) {
                        locationService.unregisterListener(mListener); //注销掉监听
                        locationService.stop(); //停止定位服务

                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });

    }

    @Override
    public void onStateChanged(TransferState state) {

    }

    @Override
    public void onProgress(long progress, long max) {

    }

    @Override
    public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }

    @Override
    public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {

    }

    @Override
    public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }

    @Override
    public void onSnapShot(String imgPath, int result) {
        LogUtils.d(TAG, "path---->" + imgPath);
        if (!StrUtils.isEmpty(imgPath)) {
            // A path containing "sign" marks a signature snapshot, and any other path is a copy
            // step. Any non-zero result means the snapshot was not saved.
            if (imgPath.contains("sign")) {
                if (result != 0) {
                    ProgressDialogUtils.getInstance().dismiss();
                    ToastUtils.show(this, "签名图片保存失败，请重新提交！");
                    return;
                }

                InitSignDataResponseBean.DataBean.DocumentsBean currentSignData = getCurrentSignData(mInitSignDataResponseBean);
                //根据签名顺序，上传至对应的资料里

                String showOrder;
                String uploadFileName;
                // File names depend on the source flag. With "PS", innerDocType "A" and showOrder
                // "2" give "A_2.jpg". Otherwise order "X1" with innerDocType "A" gives "X1_A.jpg".
                if ("PS".equals(mSourceFlag)) {
                    showOrder = currentSignData.getShowOrder();
                    uploadFileName = currentSignData.getInnerDocType() + "_" + showOrder + ".jpg";
                } else {
                    uploadFileName = mOrderSn + "_" + currentSignData.getInnerDocType() + ".jpg";
                }
                LogUtils.d(TAG,"uploadFileName----->" + uploadFileName);
                String cameraParentDirPath = FileUtils.getCameraParentDirPath(this);
                File path = new File(cameraParentDirPath, "sign");
                String absolutePath = path.getAbsolutePath() + "/" + uploadFileName;
                // The local path is kept so the uploaded signature can be referred to later.
                mApplicantSignUrl = absolutePath;
                doRealUploadSignImage(absolutePath, uploadFileName);
            } else {
                if (result != 0) {
                    ToastUtils.show(this,"抄写图片保存失败，请重新抄写！");
                    return;
                }
                String cameraParentDirPath = FileUtils.getCameraParentDirPath(this);
                File path = new File(cameraParentDirPath, "copy");
                // Each copy step is saved as "<copy_index>.png" under the "copy" folder, so this
                // index must still point at the step that produced the snapshot; it is only
                // advanced after the image is shown.
                String absolutePath = path.getAbsolutePath() + "/" + copy_index + ".png";
                Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);

                if (bitmap == null) {
                    ToastUtils.show(this,"获取抄写图片失败，请重新抄写！");
                    return;
                }

                // Copy images are shrunk to 50 x 50 before display. A null result is treated the
                // same as a failed decode.
                bitmap = BitmapUtils.getFixedSizeSignatureBitmap(bitmap, 50, 50);
                if (bitmap == null) {
                    ToastUtils.show(this,"获取抄写图片失败，请重新抄写！");
                    return;
                }
                // The scaled images are collected in copy order, so their position in the list
                // matches the character index.
                bitmaps.add(bitmap);
                BoardUtils.getInstance().clearBoard(false);
                // This assumes imageViews has at least copy_index + 1 entries, one slot per
                // character of text.
                imageViews.get(copy_index).setImageBitmap(bitmap);
                noticeMiniProgram(21, null);

                // The highlight moves to the next box only when one exists. On the last box, the
                // button text changes to "提交" instead.
                if (copy_index + 1 <= textViews.size() - 1) {
                    textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                    textViews.get(copy_index).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
                if (copy_index == textViews.size() - 1) {
                    btn_submit_copy_remote.setText("提交");
                }
                // copy_index runs from 0 up to text.length() and never past it. For a 4-character
                // text, saving index 3 moves it to 4, the title shows "(4/4)" and no further
                // character is sent to the board.
                if (copy_index < text.length()) {
                    copy_index++;
                    if (copy_index >= text.length()) {
                        title_copy.setText("请抄录风险提示语录(" + text.length() + "/" + text.length() + ")");
                    } else {
                        title_copy.setText("请抄录风险提示语录(" + (copy_index + 1) + "/" + text.length() + ")");
                    }
                    if (copy_index <= text.length() - 1) {
                        // The board gets one character at a time. substring(copy_index, copy_index
                        // + 1) is only taken while copy_index is below text.length(), which keeps
                        // it in range.
                        BoardUtils.getInstance().setText(text.substring(copy_index, copy_index + 1));
                    }
                }
            }
        } else {
            ToastUtils.show(this,"抄写失败，请重新抄写");
        }
    }

    @Override
    public void onGroupDismissed(String s, V2TIMGroupMemberInfo memberInfo) {

    }

    @Override
    public void onMemberEnter(String s, List<V2TIMGroupMemberInfo> list) {

    }

    @Override
    public void onMemberLeave(String s, V2TIMGroupMemberInfo memberInfo) {

    }

    /**
     * Room and video callbacks from TRTC. Only onError goes through the weak reference. The other
     * callbacks use the outer activity's fields directly.
     *
     * Room callbacks. The handlers below match a remote userId against applicant_userId and
     * insured_userId, then update the join flags and the start controls.
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {

        private WeakReference<RemoteActivity> mContext;

        public TRTCCloudImplListener(RemoteActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "有用户进入" );
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "available" + available);
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "userId" + userId);
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "applicant_userId" + applicant_userId);
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "insured_userId" + insured_userId);
            if (available) {
                //远端用户视频有效
                if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId)) {
                    //投保人
                    tx_applicant.setVisibility(View.VISIBLE);
                    tx_applicant.setBackground(null);
                    mTRTCCloud.startRemoteView(userId, 1, tx_applicant);
                    // The joined flags are set here and read in onEnterRoom. Going unavailable
                    // stops the view and shows the placeholder, but leaves the flag set.
                    isApplicantJoined = true;

                } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId)) {
                    //被保人
                    tx_insured.setVisibility(View.VISIBLE);
                    tx_insured.setBackground(null);
                    mTRTCCloud.startRemoteView(userId, 1, tx_insured);
                    isInsuredJoined = true;
                }
            } else {
                //远端用户视频无效
                if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId)) {
                    mTRTCCloud.stopRemoteView(userId);
                    tx_applicant.setBackgroundResource(R.mipmap.bg_tx);

                } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId)) {
                    mTRTCCloud.stopRemoteView(userId);
                    tx_insured.setBackgroundResource(R.mipmap.bg_tx);
                }
            }
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
            LogUtils.d(TAG, "当前线程-----》2" + Thread.currentThread().getName());
            // A positive result is a successful entry. Anything else shows a dialog, notifies the
            // mini program with 4 and closes the page.
            if (result > 0) {
                ToastUtils.show(RemoteActivity.this,"您成功进入房间");
                isAgentJoined = true;
                // With location enabled, the agent notice is sent after the address is found.
                // Without it, the notice is sent at once and no address is shown.
                if (locationStatus) {
                    getLocation();
                } else {
                    noticeMiniProgram(9, "agent");
                    ll_location_agent.setVisibility(View.VISIBLE);
                    String currentName = SPUtils.getString(RecordApplication.getContext(), "currentName");
                    tv_name_agent.setText(currentName);

                    if ("6".equals(mCode)) {
                        if (ll_location_agent_applicant.getVisibility() != View.VISIBLE) {
                            ll_location_agent_applicant.setVisibility(View.VISIBLE);
                        }
                        tv_name_applicant_agent.setText(applicant);
                    }
                }

                // The start button is enabled only when the required remote parties have already
                // joined. In the simple version, applicant alone is enough when manager is empty,
                // and both applicant and insured are needed otherwise. In the full version, both
                // are needed when the insured is shared, and the applicant alone otherwise.
                if ("1".equals(simpleFlag)) {
                    if (StrUtils.isEmpty(manager)) {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    } else {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    }
                } else {
                    if (isShareInsured) {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    } else {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    }
                }

            } else {
                isAgentJoined = false;
                DialogUtils.showSingleDialog(RemoteActivity.this, "代理人进入房间失败，请点击【确认】退出当前页面，重新远程双录", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        noticeMiniProgram(4, "");
                        finish();
                    }
                });
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle bundle) {
            Log.d(TAG, "sdk callback onError");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity may already be gone by the time the error is shown, so the weak
                    // reference is checked first.
                    RemoteActivity activity = mContext.get();
                    if (activity != null) {
                        Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                        // Only this error code leaves the room. Every other error is just shown as
                        // a toast.
                        if (errCode == -3301) {
                            activity.exitRoom();
                        }
                    }
                }
            });
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            LogUtils.d(TAG, "当前线程-----》1" + Thread.currentThread().getName());
            LogUtils.d(TAG, "------>"+userId);
            // This runs for every remote entry, before the userId is matched, so it also fires for
            // users who are neither applicant nor insured.
            noticeMiniProgram(9, "agent");
            if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId)) {
                // A repeated enter event for someone already marked as joined is ignored, so the
                // toast and the button update happen only once.
                if (!isApplicantJoined) {
                    isApplicantJoined = true;
                    if (!StrUtils.isEmpty(applicantName)) {
                        ToastUtils.show(RemoteActivity.this, applicantName + "已进入房间");
                    }

                    ll_location_applicant.setVisibility(View.VISIBLE);

                    // 简易流程
                    if ("1".equals(simpleFlag)) {
                        if (!StrUtils.isEmpty(manager)) { // 1.有经纪人
                            if (isApplicantJoined && isInsuredJoined) {
                                if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                    ll_start_tips.setVisibility(View.GONE);
                                }
                                btn_start_remote.setEnabled(true);
                                btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            }
                        } else { // 2.无经纪人
                            if (isApplicantJoined) {
                                if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                    ll_start_tips.setVisibility(View.GONE);
                                }
                                btn_start_remote.setEnabled(true);
                                btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            }
                        }
                    } else {

                        // When the insured is shared, both ids must be non-empty and both parties
                        // joined before recording is allowed.
                        if (isShareInsured) {
                            if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                                ll_start_tips.setVisibility(View.GONE);
                                btn_start_remote.setEnabled(true);
                                btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                                noticeMiniProgram(9, "agent");
                            }
                        } else {
                            // When the insured is not shared, the applicant joining is enough to
                            // enable recording.
                            if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                ll_start_tips.setVisibility(View.GONE);
                            }
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                        }
                    }
                }

            } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId) && !insured_userId.equals(applicant_userId)) {
                if (!isInsuredJoined) {
                    isInsuredJoined = true;
                    if (!StrUtils.isEmpty(insuredName)) {
                        ToastUtils.show(RemoteActivity.this, insuredName + "已进入房间");
                    }

                    ll_location_insured.setVisibility(View.VISIBLE);

                    if ("1".equals(simpleFlag)) {
                        if (isApplicantJoined && isInsuredJoined) {
                            if (ll_start_tips.getVisibility() == View.VISIBLE) {
                                ll_start_tips.setVisibility(View.GONE);
                            }
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                        }
                    } else {
                        if (isShareInsured) {//被保人共用
                            // For these two codes the insured needs the agent, not the applicant,
                            // to be present. isAgentJoined is only read here, never set.
                            if ("4".equals(mCode)||"6".equals(mCode)){
                                if (!StrUtils.isEmpty(insured_userId) && isInsuredJoined && isAgentJoined) {
                                    ll_start_tips.setVisibility(View.GONE);
                                    btn_start_remote.setEnabled(true);
                                    btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                                    noticeMiniProgram(9, "agent");
                                }
                            }else {
                                if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                                    ll_start_tips.setVisibility(View.GONE);
                                    btn_start_remote.setEnabled(true);
                                    btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                                    noticeMiniProgram(9, "agent");
                                }
                            }

                        }
                    }

                }

            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            // A leave event only counts if that user was marked as joined. A duplicate leave, or
            // one for an unknown user, does nothing.
            if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId) && isApplicantJoined) {
                LogUtils.d(TAG, "isStartRecord---333333-->" + isStartRecord);
                isApplicantJoined = false;
                ll_location_applicant.setVisibility(View.GONE);
                if (!StrUtils.isEmpty(applicantName)) {
                    LogUtils.d(TAG, "isStartRecord----->" + isStartRecord);
                    LogUtils.d(TAG, "isCompleteRecord----->" + isCompleteRecord);
                    // An unfinished recording can't continue without this party, so a dialog is
                    // shown and confirming it starts the rerecord path. After recording has
                    // completed, a leave shows nothing.
                    if (isStartRecord) {//如果已经开始录制
                        if (!isCompleteRecord) {// 录制未完成
                            showRemoteUserLeavedDialog("您好，投保人退出了录制，请点击【确认】重新录制！");
                        }
                    } else {
                        String msg = applicantName + "已退出房间";
                        ToastUtils.show(RemoteActivity.this, msg);
                        // Before recording starts, the screen returns to its waiting state: the
                        // tips are shown and the start button is disabled again.
                        if (ll_start_tips.getVisibility() != View.VISIBLE) {
                            ll_start_tips.setVisibility(View.VISIBLE);
                        }
                        btn_start_remote.setEnabled(false);
                        btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
                    }
                }
            } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId) && isInsuredJoined) {
                // The flag is reset and the marker hidden even when insuredName is empty. Only the
                // user-facing messages depend on the name.
                isInsuredJoined = false;
                ll_location_insured.setVisibility(View.GONE);
                if (!StrUtils.isEmpty(insuredName)) {
                    if (isStartRecord) {//如果已经开始录制
                        if (!isCompleteRecord) {// 录制未完成
                            showRemoteUserLeavedDialog("您好，被保险人(监护人）退出了录制，请点击【确认】重新录制！");
                        }
                    } else {
                        String msg = insuredName + "已退出房间";
                        ToastUtils.show(RemoteActivity.this, msg);
                    }
                }
            }

        }

        /**
         * Single-button dialog. Confirming it calls resetReadingSigningAndCopyingStatus(1).
         */
        private void showRemoteUserLeavedDialog(String s) {
            DialogUtils.showSingleDialog(RemoteActivity.this, s, new OnSingleDialogListener() {
                @Override
                public void onSingleClick() {
                    resetReadingSigningAndCopyingStatus(1);
                }
            });
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);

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

    // 通话状态的广播接收者
    private static class BroadcastReceiverMgr extends BroadcastReceiver {
        private final String TAG = BroadcastReceiverMgr.class.getSimpleName();
        private final WeakReference<RemoteActivity> weakReference;

        public BroadcastReceiverMgr(RemoteActivity context) {
            super();
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();

            Log.i(TAG, "[Broadcast]" + action);
            if (action.equals("android.intent.action.PHONE_STATE")) {//电话状态变化
                Log.i(TAG, "[Broadcast]" + "PHONE_STATE");
                doReceivePhone(context, weakReference.get());
            }
        }

        public void doReceivePhone(Context context, RemoteActivity remoteActivity) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The current call state is read from TelephonyManager rather than from the intent
            // extras.
            int callState = telephonyManager.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE://无任何状态时
                    Log.i(TAG, "[Broadcast]电话挂断=");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //接起电话时
                    Log.i(TAG, "[Broadcast]通话中=");
                    break;
                // Only an incoming ring interrupts the session. Idle and off-hook are just logged.
                case TelephonyManager.CALL_STATE_RINGING: //电话进来时
                    DialogUtils.showSingleDialog(context, "录音被打断，请重新开始录制！", new OnSingleDialogListener() {
                        @Override
                        public void onSingleClick() {
                            DialogUtils.dismiss();
                            // The activity may already have been collected by the time the dialog
                            // is confirmed, so finish() is skipped in that case.
                            if (remoteActivity != null) {
                                remoteActivity.finish();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Item装饰器.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;
        private boolean includeEdge;
        private int space;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view);
            // An item with no adapter position (-1) gives column -1, so it only gets the bottom
            // offset. The same is true for columns from 2 upward.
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
}
