package com.privalio.doublerecordingsystem.activities;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.TipsPopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for a scripted recording session. It reads script talks aloud, walks through documents
 * that need signing or copying, and shows certificates full screen. It also serves as the listener
 * for TRTC audio frames and snapshots, recognition, speech, upload and card loading.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener
        , TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener,
        OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {
    private static final String TAG = MySceneActivity.class.getSimpleName();
    private LinearLayout ll_speed_scene;
    private TextView name_scene;
    private LinearLayout ll_location_and_time;
    private LinearLayout ll_notice_documents;
    private LinearLayout ll_sign_tips;
    private Button btn_next_scene_documents;
    private Button btn_next_screen;
    private LinearLayout ll_documents_tips;
    private BoardView board_view_sign;
    private TextView tv_sign_tips_scene;
    private FrameLayout fl_sign_parent;
    private Button btn_resign_sign;
    private ImageView img_sign;
    private Button btn_submit_sign;
    private ScriptResponseBean mScriptResponseBean;
    private TextView tv_time_documents_remote;
    private int speechPosition = 0;
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();
    private ScriptAdapter mScriptAdapter;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private Button btn_next_documents_remote;
    private FrameLayout fl_documents_remote;
    private RelativeLayout rl_top_remote;
    private RecyclerView rv_remote;
    private RelativeLayout rl_bottom_remote;
    private RadioButton rb_projection;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private TRTCCloud mTRTCCloud;
    private SpeechUtils mSpeechUtils;
    private int mReadPosition = 0;
    private Button btn_start_remote;
    private Button btn_next_remote, btn_next_script_screen;
    private Button btn_finish_remote;
    /**
     * In manual mode, talks are not read aloud.
     */
    private boolean isArtificial = false;//是否是人工模式
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();
    private String mCardFrontUrl = "";//身份证正面
    private String mCardBackUrl = "";//身份证反面
    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";
    private String mCurrentCardUrl = "";//当前证件URL
    private boolean isCopy = false;
    private boolean isOfflineMode = false;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private boolean isClickCopyText = false;
    private int speedMode = 1; //默认为1
    private boolean isClickSignButton = false;
    private String mRole = "";
    boolean isShowSwitchView = false;
    private boolean isShowCustodian = false;
    /**
     * The checks compare this map's size against a required count. Showing the same certificate
     * twice reuses its key, so it is counted only once.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();
    private String mApplicantCertificatesFrontUrl;
    private String mInsuredCertificatesFrontUrl;
    private String mCustodianCertificatesFrontUrl;
    private String mInsuredCertificatesBackUrl;
    /**
     * This is static and reassigned per run, so every instance of this activity shares the last
     * value set.
     */
    private static int MOVE_DISTANCE = 30;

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
     * Adds spacing around RecyclerView items by column. The bottom always gets `spacing`. Column 0
     * gets the full spacing on the left and `spacing / spanCount` on the right, and column 1 gets
     * the reverse. Columns 2 and above get no horizontal offset. `spanCount` must not be zero,
     * since it is used with `%` and `/`. Example: with spanCount 2 and spacing 8, column 0 gets
     * left 8 and right 4, and column 1 gets left 4 and right 8.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private int space;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            // For a view being removed this can be `RecyclerView.NO_POSITION` (-1). In Java, -1 %
            // n is -1, so neither branch matches and only the bottom offset is set.
            int position = parent.getChildAdapterPosition(view);
            int i = position % spanCount;

            if (i == 0) {
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (i == 1) {
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }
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




}
