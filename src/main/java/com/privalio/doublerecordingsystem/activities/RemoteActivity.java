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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**********************************************
     *
     * View 视图对象列表
     *
     ***********************************************/
    private LinearLayout ll_start_tips;
    private Button btn_start_remote;
    private Chronometer timer_remote;
    private TextClock date_remote;
    private ImageView img_central_remote;
    private TextView tv_sign_tips_remote;
    private Button btn_show_sign_documents_remote;
    private LinearLayout ll_replay_remote;
    private Button btn_next_sign_remote;
    private Button btn_next_screen;
    private Button btn_next_script_screen;
    private Button btn_resign_sign_remote;
    private Button btn_submit_sign_remote;
    private RecyclerView img_remote;
    private RecyclerView rv_remote;
    private TextView tv_content;
    private RelativeLayout rl_bottom_remote;
    private LinearLayout ll_copy_text_remote;
    private Button btn_next_remote;
    private RelativeLayout rl_copy_remote;
    private LinearLayout ll_copy_content;
    private TextView tv_copy_complete_remote;
    private Button btn_copy_next;
    private Button btn_next_copy_remote;
    private FrameLayout fl_documents_remote;
    private RelativeLayout ll_board_remote;
    private FrameLayout board_container;
    private ImageView img_show_already_copy;
    private Button btn_next_documents_remote;
    private WebView web_view;
    private RelativeLayout ll_name_parent;
    private TextView name_remote;
    private TextView tv_status_same_frame;
    private LinearLayout ll_speed_remote;
    private RecyclerView rv_insurance_documents_remote;
    private TextView tv_time_documents_remote;
    private LinearLayout ll_insurance_documents_remote;
    private Button btn_back_copy_remote;
    private Button btn_resign_copy_remote;
    private Button btn_submit_copy_remote;
    private LinearLayout ll_notice_documents;
    private TextView tv_notice_documents, tv_notice_sign_tips_remote;
    private LinearLayout ll_back_remote, ll_back_remote1;
    private RelativeLayout rl_top_remote;
    private FrameLayout fl_remote;
    private LinearLayout ll_sign_tips;
    private LinearLayout ll_board_parent;
    private LinearLayout ll_board_container;
    private TextView tv_blocked;
    private LinearLayout ll_same_frame_remote;
    private TextView tv_file_counts_remote;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private LinearLayout ll_documents_screen_remote, ll_documents_scene;
    private TextView tv_insured_des;
    private TextView tv_desc_name;
    private RadioGroup rg_projection_choices;
    private RadioButton rb_projection, rb_handle;
    private LinearLayout ll_cash_parent;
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
    private TXCloudVideoView tx_applicant;
    private TXCloudVideoView tx_insured;
    private TXCloudVideoView tx_agent;
    private TextView tv_riskName;
    private LinearLayout ll_parent_bg_cards;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_documents_tips_remote;
    private SubsamplingScaleImageView img_show_card;
    private PhotoView img_full_certificates;
    private Button btn_back_documents_remote;
    private TextView tv_agent_desc;
    private TextView tv_name_applicant;
    private TextView tv_name_insured;
    private TextView tv_name_agent;
    private Button btn_back_sign_remote;
    private TextView tv_card_tips_remote;
    private TextView tv_name_applicant_agent;
    private Button btn_finish_remote;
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

    private String mSendImgUrl = "";
    private boolean isCopy = false;
    String text = "";
    private boolean isCompleteRecord = false;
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
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();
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
    private boolean mIsFrontCamera = true;
    /**********************************************
     *
     * 视频对象
     *
     ***********************************************/
    private TRTCCloud mTRTCCloud;
    private int mRoomId;
    /**********************************************
     *
     * 语音播报对象
     *
     ***********************************************/
    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private boolean isSupportOfflineTTS;
    private String mUserId;

    /**********************************************
     *
     * 总人数
     *
     ***********************************************/
    private int mUserCount = 0;
    private boolean isCreateGroupSuccess = false;
    private boolean isArtificial = false;
    private String applicant;
    private String insured;

    /**********************************************
     *
     * OCR识别标记
     *
     ***********************************************/
    private int ocrFlag = 0;
    private boolean isOcrSuccess = true;

    /**********************************************
     *
     * 边框标记
     *
     ***********************************************/
    private int mBoarderFlag = 0;
    private boolean isSpeechRecogniseSuccess = false;
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();
    private String mRecogniseText;

    /**********************************************
     *
     * 评估相关对应评分项数据
     *
     ***********************************************/
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    private String insured_userId = "";
    private String applicant_userId = "";
    private String insuredName = "";
    private String applicantName = "";
    private String mAddress = "";
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private String mCurrentSnatUserId;
    /**********************************************
     *
     * 抓取参数
     *
     ***********************************************/
    private String comCode;
    private String confNo;
    private String mOrderSn;
    private String mContNo;
    private String riskName;
    private String insuranceCompany;
    private String mTempCurrentSnatUserId = "";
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

    private List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> mCashValueList;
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
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    private ImageAdapter mImageAdapter;
    private List<String> mRemoteUidList;
    private List<TXCloudVideoView> mRemoteViewList;
    private int mDocumentBack = -1;
    private boolean isAutoShowDocuments = true;
    private boolean isAlreadySigned = false;
    private boolean isSignBoardInitSuccess = false;
    private boolean isCopyBoardInitSuccess = false;
    private boolean isFullOrMiniShowImage = false;
    private boolean isPreviewDocuments = false;
    private boolean isCompleteWaitTime = true;
    private String currentFileId;
    private String fileName;
    private int mCurrentType = 0;
    /**
     * This starts at 2 (AUTO_PROJECTION), not at DEFAULT_PROJECTION.
     */
    private int mCurrentProjection = 2;
    private long mBeginTime;
    private String mCompleteTime;
    private boolean isAutoShowCopyText = false;
    private boolean isShareInsured;
    private boolean is_bulu;
    private int speedMode = 1;
    private boolean isAutoShowCertificates = false;
    private int defaultParentFlag = 0;
    private int mInitFlag = -1;

    private String mApplicantCertificatesBackUrl;
    private String mApplicantCertificatesFrontUrl;
    private String mCustodianCertificatesFrontUrl;
    private String mCustodianCertificatesBackUrl;
    private String mInsuredCertificatesFrontUrl;
    private String mInsuredCertificatesBackUrl;
    private String mApplicantSignUrl;
    private String filePath;
    private DataOutputStream dataOutputStream;
    private String simpleFlag;
    private BroadcastReceiverMgr mBroadcastReceiver;
    private SignTransferUtils mTransferUtils;
    private ArrayList<String> tips;

    private int index = 1;
    private volatile boolean isRecof = false;
    private String manager;
    Intent intent;
    Disposable interval;
   private static int MOVE_DISTANCE = 30;

    private Disposable mDisposable = null;
    private boolean isFirstInitOffLineFailed = true;

    private String mAgentCity = "";
    private String mApplicantCity = "";
    private String mInsuredCity = "";
    private String mAgentProvince = "";
    private String mApplicantProvince = "";
    private String mInsuredProvince = "";
    private String mRole = "";
    private LinearLayout ll_status_copy_remote;

    private LocationService locationService;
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

    Disposable countdown = null;
    private boolean isSlideBottomForCashList = false;
    boolean isShowSwitchView = false;
    private boolean isShowCustodian = false;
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

    Disposable signCountdown;

}
