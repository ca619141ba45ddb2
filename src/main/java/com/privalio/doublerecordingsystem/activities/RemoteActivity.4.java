package com.privalio.doublerecordingsystem.activities;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.PrefaceAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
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
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.newrealtime.CommonUtil;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;
    private TextView tv_content;

    private RecyclerView img_remote;
    private RecyclerView rv_cash;

    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    Disposable countdown = null;
    private TXCloudVideoView tx_applicant;
    private TXCloudVideoView tx_insured;
    private TXCloudVideoView tx_agent;
    private RecyclerView rv_remote;

    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private SpeechUtils mSpeechUtils;

    private PrefaceAdapter prefaceAdapter;

    private ArrayList<String> tips;

    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;

    private String applicant;

    private String insured;

    private HashMap<String, ArrayList<String>> mRemoteDocumentHashMap;

    private String confNo;

    private String comCode;

    private String riskName;

    private String manager;

    private String mOrderSn;

    private String mUserId;

    private int mRoomId;

    private boolean isShareInsured;

    private String mSourceFlag;

    private String insured_userId = "";

    private String applicant_userId = "";

    private String mCode;

    private String mContNo;

    private boolean is_bulu;
    private ScriptResponseBean mScriptResponseBean;

    private String insuranceCompany;

    private String simpleFlag;

    private TextView tv_enter_status_desc;

    private TextView tv_agent_desc;

    private WebView web_view;

    private FrameLayout board_container;

    private boolean isOfflineMode = false;

    private OfflineSpeechUtils mOfflineSpeechUtils;

    private LinearLayout ll_dialog;

    private boolean isSupportOfflineTTS;

    private int speedMode = 1;

    private boolean isSlideBottomForCashList = false;

    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;

    private LinearLayout ll_location_agent_applicant;

    private Button btn_back_documents_remote;

    private TextView tv_time_documents_remote;

    private boolean locationStatus;

    private int mReadPosition = 0;

    private boolean isShowCustodian = false;

    private float oldScrollY = 0.0F;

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
        public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = spacing;
            int postion = parent.getChildAdapterPosition(view);
            // The column comes from the adapter position modulo spanCount, so spanCount must be
            // above zero. Column 0 gets the full spacing on the left and spacing / spanCount on
            // the right, and column 1 the reverse. Other columns get bottom spacing only. For
            // example, spanCount 2 with spacing 28 gives column 0 left 28, right 14.
            int column = postion % spanCount;
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / this.spanCount;
            } else if (column == 1) {
                outRect.left = spacing / this.spanCount;
                outRect.right = spacing;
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

}
