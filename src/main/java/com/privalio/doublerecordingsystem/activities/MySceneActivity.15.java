package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRequestAddressListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.utils.GpsUtil;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 现场情况
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener,
        OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private Button btn_back_documents_remote,  btn_next_scene_documents;
    private Button btn_finish_remote;
    private TextView tv_sign_tips_scene;
    private LinearLayout ll_notice_sign_tips_remote;
    private FrameLayout fl_sign_parent;
    private BoardView board_view_sign;
    private Button btn_resign_sign;
    private Button btn_submit_sign;
    private RadioGroup rg_projection_choices;
    private ImageView img_sign;
    private TextView name_scene;

    private LinearLayout ll_documents_scene, ll_documents_screen_remote;

    // 文书
    private FrameLayout fl_documents_remote;
    private TextView tv_time_documents_remote;
    private LinearLayout ll_notice_documents;
    private RecyclerView rv_remote;

    private TXCloudVideoView tx_local;
    private LinearLayout ll_same_frame_remote, ll_location_and_time;
    private RelativeLayout rl_bottom_remote;

    private LinearLayout ll_documents_screen_my_scene, ll_applicant_documents_screen_my_scene, ll_insured_documents_screen_my_scene;
    private ImageView img_location_scene;
    private TextView tv_location_scene, tv_card_tips_scene;

    private LinearLayout ll_insurance_documents_remote,ll_speed_scene,ll_replay_remote;
    private TextClock date_remote;
    private Chronometer timer_remote;

    private LocationService locationService;
    private boolean locationStatus;

    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private ScriptAdapter mScriptAdapter;
    private ScriptResponseBean mScriptResponseBean;
    private SubsamplingScaleImageView img_show_card;
    private LinearLayout ll_parent_bg_cards;
    private int speechPosition = 0;
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();
    private PDFView img_remote;
    private int mReadPosition = 0;
    private ArrayList<Bitmap> bitmaps;
    private List<ImageView> imageViews;
    private boolean isArtificial = false;
    private List<TextView> textViews;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private boolean isSpeechRecogniseSuccess = false;
    private boolean isCopy = false;
    private boolean isOfflineMode = false;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private int mDocumentBack = -1;
    private boolean isPreviewDocuments = false;
    private boolean isClickCopyText = false;
    private boolean isAutoShowCertificates = false;
    private BoardView board_view_copy;
    private boolean isClickSignButton = false;
    private int copy_index = 0;
    private LinearLayout ll_cash_parent;
    private boolean isSlideBottomForCashList = false;
    private String mAgentCity = "", mApplicantCity = "", mInsuredCity = "", mProvince = "";
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private WebView web_view_scene;
    private boolean isRecof = false;
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    private static final String TAG;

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
}
