package com.privalio.doublerecordingsystem.activities;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.adapters.customadapter.GroupedRecyclerViewAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.holders.BaseViewHolder;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.normal.GroupModel;
import com.privalio.doublerecordingsystem.models.response.GetAgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastDialogUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {
    private static final String TAG;

    private TXCloudVideoView tx_local;
    private PDFView img_remote;
    private RecyclerView rv_insurance_documents_remote;
    private TextView tv_copy_complete_scene;
    private WebView web_view_scene;

    private ArrayList<ExpandableGroupEntity> mExpandableGroups;

    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;

    private String mOrderSn;
    private int mRoomId, mReadPosition = 0;
    private String mUserId;

    private TXDeviceManager mTXDeviceManager;
    private TRTCCloud mTRTCCloud;

    private boolean mIsFrontCamera = true;

    private int mGroupPosition = 0;
    private int mChildPosition = 0;

    /**
     * Certificate URLs start as "" rather than null. A type the response does not include keeps
     * "".
     */
    private String mCardFrontUrl = "";
    private String mCardBackUrl = "";

    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";


    private LinearLayout ll_status_copy_scene;
    private RecyclerView rv_cash;

    private String text;

    private boolean isCopy = false;
    private boolean isPreviewDocuments = false;
    private LinearLayout.LayoutParams rv_hide_layoutParams;
    LinearLayout.LayoutParams rv_show_layoutParams = null;
    LinearLayout.LayoutParams ll_layoutParams = null;

    /**
     * Bottom edge of the web view's visible area at the last touch-down; only the scroll limiter
     * reads it.
     */
    private float oldScrollY = 0.0F;

    private ExpandableAdapter mExpandableAdapter;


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
}
