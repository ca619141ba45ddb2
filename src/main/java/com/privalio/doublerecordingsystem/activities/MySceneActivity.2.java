package com.privalio.doublerecordingsystem.activities;

import android.graphics.Color;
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
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.privalio.doublerecordingsystem.widgets.FlowLayout;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.privalio.doublerecordingsystem.widgets.photoview.PhotoView;
import com.github.barteksc.pdfviewer.PDFView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote double-recording scene screen. It receives TRTC audio frames and snapshots, speech
 * recognition, face, card loading and upload callbacks, and drives the document, signature, copy
 * and ID display panels.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements
        View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener
        , OnUploadListener {

    private static final String TAG;

    /**
     * Index of the item being read. It is shared by the documents list and the cash value data
     * list, so it must be in range for whichever one is showing.
     */
    private int mReadPosition = 0;
    /**
     * Becomes true once the last cash value entry has been scrolled to its end.
     */
    private boolean isSlideBottomForCashList = false;

    /**
     * Documents shown in the web view. Each element carries its own read flag and slide-to-bottom
     * state.
     */
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;
    private List<String> mRemoteUidList;
    private List<TXCloudVideoView> mRemoteViewList;

    //远端主布局
    private RelativeLayout root_view;

    // 渲染远端视频画面的父布局（RecyclerView）
    private RecyclerView rv_remote;
    // 远端画面父布局（RelativeLayout）
    private RelativeLayout rl_top_remote;
    private TXCloudVideoView tx_local;
    private ImageView img_central_remote;
    private FrameLayout fl_sign_parent;
    private BoardView board_view_sign;
    private ImageView img_sign;
    private Button btn_resign_sign;
    private Button btn_submit_sign;

    // 文件拷贝UI
    private LinearLayout ll_status_copy_scene;
    private TextView tv_copy_complete_scene;
    private TextView title_copy_scene;
    private FlowLayout flow_layout_scene;
    private BoardView board_view_copy;
    private ImageView img_copy;
    private FrameLayout fl_copy_parent;
    private LinearLayout ll_flow_parent;
    private LinearLayout ll_flow_copy_parent;

    // 回放页UI
    private LinearLayout ll_replay_remote;
    private TextView tv_status_same_frame;
    private TextClock date_remote;
    private Chronometer timer_remote;
    private LinearLayout ll_location_and_time;
    private TextView tv_location_scene;
    private ImageView img_location_scene;

    //文件展示UI
    private LinearLayout ll_sign_tips;
    private ImageButton ib_close_tips;
    private LinearLayout ll_documents_scene;
    private TextView tv_blocked;
    private LinearLayout ll_notice_sign_tips_remote;
    private TextView tv_notice_sign_tips_remote;
    private TextView tv_notice_documents;
    private RelativeLayout rl_bottom_remote;
    private Button btn_back_documents_remote;
    private Button btn_next_documents_remote;
    private Button btn_next_scene_documents;
    private Button btn_show_sign_documents_remote;
    private FrameLayout fl_documents_remote;
    private TextView tv_time_documents_remote;
    private PDFView img_remote;
    private LinearLayout ll_insurance_documents_remote;
    private RecyclerView rv_insurance_documents_remote;
    // 底部双录按钮布局
    private LinearLayout ll_documents_screen_remote;
    private LinearLayout ll_same_frame_remote;
    private LinearLayout ll_speed_scene;
    private LinearLayout ll_back_remote;
    private LinearLayout ll_notice_documents;
    // 双录按钮
    private Button btn_start_remote;
    private Button btn_next_remote;
    private Button btn_finish_remote;

    private SubsamplingScaleImageView img_show_card;

    // 文件集合数
    private TextView tv_file_counts_scene;
    //切换摄像头按钮
    private ImageButton ib_switch_camera;
    //验证身份信息
    private LinearLayout ll_name_parent;
    private TextView name_scene;
    private LinearLayout ll_cash_parent;
    private RecyclerView rv_cash;
    private TextView tv_riskName;//险种
    private TextView tv_card_tips_scene;
    //双方身份展示文件列表布局
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;
    //身份证、营业执照展示文件按钮
    private LinearLayout ll_documents_screen_my_scene;
    private Button btn_next_screen;
    private Button btn_next_script_screen;
    private TextView tv_id_card_face_my_scene;
    private TextView tv_id_card_back_my_scene;
    private TextView tv_id_zyz_my_scene;
    private TextView tv_id_zyz_my_scene_back;

    private RadioGroup rg_projection_choices;
    private RadioButton rb_handle;
    private LinearLayout ll_parent_bg_cards;
    private RadioButton rb_projection;
    private TextView tv_sign_tips_scene;
    //文件展示
    private LinearLayout ll_documents_tips;
    private WebView web_view_scene;

    //展示缩略图
    private RelativeLayout rl_full_certificates;
    private PhotoView img_full_certificates;
    private ImageButton tv_close_full_certificates;
    private TextView tv_full_card_tips_scene;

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

}
