package com.privalio.doublerecordingsystem.activities;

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
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.widgets.FlowLayout;
import com.privalio.doublerecordingsystem.widgets.photoview.PhotoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a remote recording session. The activity is the click listener for most of its views
 * and the callback target for the TRTC audio-frame and snapshot listeners and for the app's own
 * listener interfaces.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;
    private RecyclerView rv_remote;
    private RecyclerView img_remote;
    private Button btn_start_remote;
    private Button btn_next_remote;
    private Button btn_finish_remote;
    private LinearLayout ll_speed_remote;
    private LinearLayout ll_replay_remote;
    private FrameLayout board_container;
    private TextClock date_remote;
    private LinearLayout ll_same_frame_remote;
    private Chronometer timer_remote;
    private ImageView img_central_remote;
    private RecyclerView rv_cash;
    private TextView name_remote;
    private List<String> mRemoteUidList;
    private List<TXCloudVideoView> mRemoteViewList;
    private FrameLayout fl_remote;
    private LinearLayout ll_back_remote;
    private LinearLayout ll_cash_parent;
    private TextView tv_riskName;
    private RelativeLayout ll_name_parent;
    private LinearLayout ll_copy_group;
    private LinearLayout ll_location_agent;
    private LinearLayout ll_location_applicant;
    private LinearLayout ll_location_insured;
    private TextView tv_name_agent;
    private TextView tv_location_agent;
    private TextView tv_name_applicant;
    private TextView tv_location_applicant;
    private TextView tv_name_insured;
    private TextView tv_location_insured;
    private LinearLayout ll_sign_desc;
    private LinearLayout ll_copy_text_remote;
    private RadioGroup rg_projection_choices;
    /**
     * 1 means handheld (rb_handle) and 2 means auto (rb_projection); the radio handlers assign
     * only these two values. It starts at 2, so the screen opens in auto mode.
     */
    private int mCurrentProjection = 2;
    /**
     * Reset to an empty string on every switch to auto mode.
     */
    private String mSendImgUrl = "";
    private RadioButton rb_handle;
    private RadioButton rb_projection;
    private Button btn_back_copy_remote;
    private Button btn_back_documents_remote;
    private Button btn_back_sign_remote;
    private Button btn_copy_next;
    private Button btn_next_copy_remote;
    private Button btn_next_documents_remote;
    private Button btn_next_screen;
    private Button btn_next_script_screen;
    private Button btn_next_script_sign_remote;
    private Button btn_next_sign_remote;
    private Button btn_resign_copy_remote;
    private Button btn_resign_sign_remote;
    private Button btn_show_sign_documents_remote;
    private Button btn_submit_copy_remote;
    private Button btn_submit_sign_remote;
    private FrameLayout fl_documents_remote;
    private FlowLayout flowLayout;
    private ImageButton ib_close_tips;
    private PhotoView img_full_certificates;
    private ImageView img_show_already_copy;
    private SubsamplingScaleImageView img_show_card;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_board_parent;
    private RelativeLayout ll_board_remote;
    private LinearLayout ll_copy_content;
    private LinearLayout ll_dialog;
    private LinearLayout ll_documents_scene;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_documents_screen_remote;
    private LinearLayout ll_documents_tips_remote;
    private LinearLayout ll_insurance_documents_remote;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private LinearLayout ll_location_agent_applicant;
    private LinearLayout ll_notice_documents;
    private LinearLayout ll_notice_sign_tips_remote;
    private LinearLayout ll_parent_bg_cards;
    private LinearLayout ll_sign_tips;
    private LinearLayout ll_start_tips;
    private LinearLayout ll_status_copy_remote;
    /**
     * The talk step now on screen. Its identifyObject decides which subject panel, tip text and
     * notice code the two projection buttons use.
     */
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private RelativeLayout rl_bottom_remote;
    private RelativeLayout rl_copy_remote;
    private RelativeLayout rl_full_certificates;
    private RelativeLayout rl_top_remote;
    private RecyclerView rv_insurance_documents_remote;
    private TextView title_copy;
    private TextView tv_agent_desc;
    private TextView tv_blocked;
    private TextView tv_card_tips_remote;
    private ImageButton tv_close_full_certificates;
    private TextView tv_content;
    private TextView tv_copy_complete_remote;
    private TextView tv_desc_name;
    private TextView tv_enter_status_desc;
    private TextView tv_file_counts_remote;
    private TextView tv_full_card_tips_scene;
    private TextView tv_id_card_back_my_scene;
    private TextView tv_id_card_face_my_scene;
    private TextView tv_id_zyz_my_scene;
    private TextView tv_id_zyz_my_scene_back;
    private TextView tv_insured_des;
    private TextView tv_location_applicant_agent;
    private TextView tv_name_applicant_agent;
    private TextView tv_notice_documents;
    private TextView tv_notice_sign_tips_remote;
    private TextView tv_sign_tips_remote;
    private TextView tv_status_same_frame;
    private TextView tv_time_documents_remote;
    private TextView tv_tips_next_sign_remote;
    private TXCloudVideoView tx_agent;
    private TXCloudVideoView tx_applicant;
    private TXCloudVideoView tx_insured;
    private WebView web_view;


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

}
