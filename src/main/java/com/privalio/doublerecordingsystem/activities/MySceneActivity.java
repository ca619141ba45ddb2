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

/**
 * The activity acts as its own listener for TRTC audio frames and snapshots, speech recognition
 * and playback, re-recording, speed changes, face results, offline speech init, card loading and
 * uploads, so all of these callbacks arrive on this one instance and share its state.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener,
        OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    //定位相关配置
    private LocationService locationService;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private RelativeLayout rl_bottom_remote;//底布局
    private TXCloudVideoView tx_local;
    private BoardView board_view_sign;//手签板
    private BoardView board_view_copy;//抄录板
    private FrameLayout fl_copy_parent;//抄录板框架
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
    private TextView tv_time_documents_remote;
    private Button btn_next_script_screen;//脚本展示
    private TextView tv_notice_documents;
    private RelativeLayout root_view;
    private LinearLayout ll_notice_sign_tips_remote;
    private TextView tv_notice_sign_tips_remote;
    private RelativeLayout rl_top_remote;
    private TextView tv_sign_tips_scene;
    private FlowLayout flow_layout_scene;
    private LinearLayout ll_status_copy_scene;
    private ImageView img_copy;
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
    private LinearLayout ll_flow_parent;
    private LinearLayout ll_parent_bg_cards;
    private LinearLayout ll_replay_remote;
    private TextView name_scene;
    private TextView tv_riskName;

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
    private List<TextView> textViews;
    /**
     * Static, so one connection is shared by all instances of this activity and the reference
     * outlives the instance that set it until it is reassigned.
     */
    private static ServiceConnection mServiceConnection;//服务接口
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;//获取资料
    private InitSignDataResponseBean mInitSignDataResponseBean;//获取手签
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
    private String insuranceCompany;
    private String simpleFlag;
    /**
     * The list is created with the field, so it is never null before the script is loaded.
     */
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();
    private int mReadPosition = 0;//正在阅读的位置
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String mContNo;
    private String mUserId;
    private long mBeginTime;
    private SignTransferUtils mTransferUtils;
    private String mRole = "";//DEALER SELLER OTHER
    private String mRecogniseText;//识别的文字
    private boolean isStartRecord = false;
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    private String mOrderSn;
    private String mSourceFlag;
    private Bitmap bitmap;
    private ArrayList<Bitmap> bitmaps;
    private boolean isSupportOfflineTTS;
    private boolean is_bulu;
    private boolean locationStatus;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private int mRoomId;
    private HashMap<String, String> mSceneDocumentHashMap;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private TRTCCloud mTRTCCloud;
    private TXDeviceManager mTXDeviceManager;
    private PrefaceAdapter prefaceAdapter;
    private LinearLayout.LayoutParams rv_hide_layoutParams;
    private String text;
    private ArrayList<String> tips;
    private boolean mIsFrontCamera = true;
    private int mUserCount = 0;
    private boolean isArtificial = false;
    private boolean isOcrSuccess = true;
    private boolean isSpeechRecogniseSuccess = false;
    /**
     * The results list is also created up front, so callers can add to it without a null check.
     */
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    private boolean isCompleteRecord = false;
    private String mCardFrontUrl = "";
    private String mCardBackUrl = "";
    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";
    private String mCurrentCardUrl = "";
    private boolean isCopy = false;
    private boolean isOfflineMode = false;
    private int mDocumentBack = -1;
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    private boolean isFullOrMiniShowImage = false;
    private boolean isPreviewDocuments = false;
    private boolean isCompleteWaitTime = true;
    private boolean isClickCopyText = false;
    LinearLayout.LayoutParams rv_show_layoutParams = null;
    LinearLayout.LayoutParams ll_layoutParams = null;
    private int speedMode = 1;
    private boolean isAutoShowCertificates = false;
    private boolean isClickSignButton = false;
    private boolean isApplicantSigned = false;
    private boolean isInsured = false;
    private int copy_index = 0;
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
    private boolean isShowCustodian = false;
    private boolean isShowTipsDialog = false;
    private float oldScrollY = 0.0F;
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();
    boolean isSlideBottom = false;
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
        } catch (Exception e) {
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
}
