package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.CashAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.request.GetDealCashValueRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.PreviewDocumentsBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastDialogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Screen for a remote recording session. It mirrors a TRTC video stream into img_central_remote
 * with a snapshot loop, and steps through scripted talk nodes and the cash value tables that go
 * with them.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener,
        OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;

    private Button btn_back_documents_remote;
    private Button btn_next_documents_remote;
    private LinearLayout ll_sign_tips;
    private TextView tv_file_counts_remote;/* 文件提示-ll_documents_tips_remote*/


    private TextView tv_notice_documents;/*提示阅读文档,字体加粗*/
    private TextView tv_time_documents_remote;/*文件阅读状态:已阅读,未阅读*/
    private TextView tv_riskName; /*保障计划*/
    private FrameLayout fl_remote;
    private TextView tv_card_tips_remote;
    private RecyclerView img_remote;
    private ImageView img_central_remote;
    private WebView web_view;
    private FrameLayout fl_documents_remote;
    private LinearLayout ll_documents_scene;
    private LinearLayout ll_notice_documents;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private RelativeLayout rl_bottom_remote; /* 底部面板布局*/
    private Button btn_show_sign_documents_remote;
    private Chronometer timer_remote;
    private LinearLayout ll_documents_tips_remote;
    /*现金价值表*/
    private LinearLayout ll_cash_parent;/*现金价值表:展示数据*/
    private RecyclerView rv_cash;
    private CashAdapter mCashAdapter;

    /**
     * Whose video the snapshot loop captures. Null, or a value equal to mOrderSn, means the local
     * video.
     */
    private String mCurrentSnatUserId;  /*正在截屏的该用户的Id*/
    private String mOrderSn;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> mCashValueList; /*现金价值表中数据*/
    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;
    /**
     * Index into the cash value data list. doViewsOperation reads data.get(mReadPosition), so it
     * must stay below data.size().
     */
    private int mReadPosition = 0; /*阅读进度*/
    private TRTCCloud mTRTCCloud;
    private String mTempCurrentSnatUserId = ""; /*当前截屏用户 ID 临时存储*/
    private boolean isPreviewDocuments = false;
    private boolean isCompleteWaitTime = true;
    private boolean isAutoShowCopyText = false;
    /**
     * Holds only the most recent 20 ms timer subscription; each new frame overwrites it.
     */
    private Disposable mDisposable = null;
    private boolean isSlideBottomForCashList = false;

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

}
