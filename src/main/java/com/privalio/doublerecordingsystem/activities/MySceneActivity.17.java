package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.request.GetDealCashValueRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.PreviewDocumentsBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.AudioDataSource;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FaceUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TipsPopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.ToastDialogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Recording scene screen. Processed TRTC audio feeds speech recognition, repeated snapshots feed
 * face detection, and the end of each spoken script decides which document, cash table or
 * recognition step comes next.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener,OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG = MySceneActivity.class.getSimpleName();

    /**
     * Index of the table or file being read. It is reset to 0 whenever a new cash value list
     * arrives.
     */
    private int mReadPosition = 0;//为读取的投屏的位置
    private boolean isCompleteRecord = false;

    private PDFView img_remote;
    private LinearLayout ll_documents_scene;
    private RecyclerView rv_remote;
    private RelativeLayout rl_bottom_remote;
    private LinearLayout ll_documents_tips;

    private Button btn_next_documents_remote;//若存在多份投影文件，本按钮为下一份
    private FrameLayout fl_documents_remote;//投屏文件栏布局

    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private TextView tv_riskName;

    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private LinearLayout ll_notice_documents;
    private Button btn_back_documents_remote;

    private TextView tv_time_documents_remote;

    private LinearLayout ll_sign_tips;
    // 预览并签字提示标签
    private Button btn_show_sign_documents_remote;
    // 是否为预览回执单证
    private boolean isPreviewDocuments = false;
    private LinearLayout ll_location_and_time;

    private String mOrderSn;

    Intent intent;
    /**
     * Static, so it is shared by every instance of this activity rather than held per screen.
     */
    private static ServiceConnection mServiceConnection = null;

    /**
     * False only during the 2-second pause after speech finishes.
     */
    private boolean isCompleteWaitTime = true;
    /**
     * Reset to false each time a new set of cash tables is loaded.
     */
    private boolean isSlideBottomForCashList = false;
    private boolean isOfflineMode = false;

    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String text;
    Disposable countdown = null;

    private WebView web_view_scene;
    private TRTCCloud mTRTCCloud;

    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private TextView tv_file_counts_scene;//投屏文件数量
    private TextView tv_notice_documents;//文件内容提示语
    private TextView tv_card_tips_scene;//文件卡片提示语

    /**
     * Releases, in order, the speech engine matching the current mode, the recogniser, the room,
     * popups and subscriptions, the web view and the background service. Then it saves video info
     * if recording did not complete, deletes this order's download file, and finally unregisters
     * the activity.
     */
    @Override
    protected void release() {
        LogUtils.d(TAG, "已经释放资源");
        /*
         * 1.释放引擎
         */
        if (isOfflineMode) {//离线语音
            if (mOfflineSpeechUtils != null) {
                mOfflineSpeechUtils.release();
            }
        } else {
            if (mSpeechUtils != null)
                mSpeechUtils.release();
        }
        if (mSpeechRecogniseUtils != null) {
            mSpeechRecogniseUtils.release();
        }
        //退出房间
        exitRoom();

        TipsPopupWindowUtils.release();


        dispose();

        /*
         * 取消接口订阅
         */
        RxUtils.dispose();
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }


        WebViewUtils.release(web_view_scene);


        // From Android Q the service is stopped through the intent. Below Q the static connection
        // is unbound and set to null, so a later release skips the unbind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null) {
                stopService(intent);
            }
        } else {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
                mServiceConnection = null;
            }
        }

        if (intent != null) {
            intent = null;
        }

        // An unfinished recording still saves its video info, passing null.
        if (!isCompleteRecord) {
            saveVideoInfo(null);
        }

        // The download file is keyed by mOrderSn. If the file does not exist, nothing is deleted.
        String downloadPath = FileUtils.getDownloadPath(MySceneActivity.this, mOrderSn);

        File file = new File(downloadPath);
        if (file.exists()) {
            file.delete();
        }

        unregisterIt();

        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        byte[] data = trtcAudioFrame.data;
    }

    private boolean isRecof = false;

    @Override
    public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

        // Processed frames reach AudioDataSource only while isRecof is true. Otherwise they are
        // ignored.
        if (isRecof) {
            byte[] data = trtcAudioFrame.data;
            short[] shorts = bytesToShort(data);
            AudioDataSource.getInstance().writeByte(shorts);
        }

    }

    /**
     * Converts 16-bit little-endian PCM bytes to samples, two bytes per sample, low byte first.
     * For example, bytes 0x34, 0x12 give 0x1234 = 4660. An odd trailing byte is dropped because
     * the length is halved by integer division. A null input returns null rather than an empty
     * array.
     */
    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        short[] shortArray = new short[bytes.length / 2];

        ByteBuffer.wrap(bytes)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(shortArray);

        return shortArray;

    }

    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
        if (bitmap != null) {
            FaceUtils.getInstance().detectionFace(bitmap, this);
        }

        // Each completed snapshot schedules the next one after 1000 ms, so face detection repeats
        // in a loop for as long as snapshots keep completing. A null bitmap skips detection but
        // still schedules the next snapshot. The loop only stops when mTRTCCloud is null at the
        // moment the timer fires.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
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
                        if (mTRTCCloud != null) {
                            mTRTCCloud.snapshotVideo(null, 0, MySceneActivity.this);
                        }
                    }
                });

    }

    @Override
    public void onSpeechFinish() {
        LogUtils.d(TAG, "语音播报结束");
        LogUtils.d(TAG, "ReadDocType----->" + mCurrentBean.getReadDocType());

        // The risk prompt branch takes priority over ReadDocType and returns early. If text is
        // empty, the file list is queried; otherwise the copy text is shown.
        if (mCurrentBean != null && !StrUtils.isEmpty(mCurrentBean.getShowRiskPrompt())) {
            if ("Y".equals(mCurrentBean.getShowRiskPrompt())) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StrUtils.isEmpty(text)) {
                            // 展示文件信息。
                            firstQueryDocuments(1);
                        } else {
                            showCopyText();
                        }
                    }
                });
                return;
            }
        }

        // An empty ReadDocType or "0" skips document display and goes straight to speech or
        // certificate recognition.
        if (mCurrentBean != null && !StrUtils.isEmpty(mCurrentBean.getReadDocType()) && !"0".equals(mCurrentBean.getReadDocType())) {
            LogUtils.d(TAG, "ReadDocType----->" + mCurrentBean.getReadDocType());
            // The 2-second pause blocks the calling thread. isCompleteWaitTime is false only for
            // its duration. The view work that follows is posted with runOnUiThread.
            try {
                isCompleteWaitTime = false;
                Thread.sleep(2000);
                isCompleteWaitTime = true;

                // "151" selects the cash value table flow, which is checked before the signature
                // document flag.
                if ("151".equals(mCurrentBean.getReadDocType())) {
                    showCashList();
                    return;
                }

                LogUtils.d(TAG, "getShowSignDoc------->" + mCurrentBean.getShowSignDoc());
                // 签字环节特殊处理
                if (!StrUtils.isEmpty(mCurrentBean.getShowSignDoc()) && "Y".equals(mCurrentBean.getShowSignDoc())) {
                    isPreviewDocuments = true;
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewDocuments();
                        }
                    });

                } else {
                    LogUtils.d(TAG, "12345---->" + mCurrentBean.getShowRiskPrompt());
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //展示播报结束的dialog
                            ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                            autoReadDetailInsuranceDocuments();
                        }
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        } else {
            if (mCurrentBean != null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                    }
                });
            }
        }
    }

    // 查询现金表

    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;
    private List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> mCashValueList;
    private CashAdapter mCashAdapter;
    private LinearLayout ll_cash_parent;
    private RecyclerView rv_cash;

    private void showCashList() {
        GetDealCashValueRequestBean bean = new GetDealCashValueRequestBean();
        bean.setOrderSn(mOrderSn);
        String paramString = JSON.toJSONString(bean);
        RetrofitUtils.getDealCashValue(paramString, new OnResultListener<GetDealCashValueResponseBean>() {

            @Override
            public void onSubscribe() {
            }

            // A new table set always starts at the first table. Slide-to-bottom flags are cleared
            // and the back button gets its unclickable background. An empty or null list only
            // shows a toast. A failed request does nothing.
            @Override
            public void onSuccess(GetDealCashValueResponseBean bean) {
                List<GetDealCashValueResponseBean.DataDTO> data = bean.getData();
                if (data != null && !data.isEmpty()) {
                    mGetDealCashValueResponseBean = bean;
                    mReadPosition = 0;
                    for (GetDealCashValueResponseBean.DataDTO dto : data) {
                        dto.setSlideBottom(false);
                    }
                    btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
                    isSlideBottomForCashList = false;
                    doViewsOperation(bean);
                    ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                } else {
                    ToastUtils.show(MySceneActivity.this, "未查询到现金价值表数据");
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

    /**
     * Renders the cash value table at mReadPosition. mReadPosition must be below data.size(),
     * because data.get throws for an index outside the list.
     */
    private void doViewsOperation(GetDealCashValueResponseBean bean) {
        List<GetDealCashValueResponseBean.DataDTO> data = bean.getData();
        GetDealCashValueResponseBean.DataDTO dto = data.get(mReadPosition);
        if (dto == null) {
            ToastUtils.show(this, "未查询到现金价值表数据！");
            return;
        }

        List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> cashValueList = dto.getCashValueList();
        if (cashValueList == null || cashValueList.isEmpty()) {
            ToastUtils.show(this, "未查询到现金价值表数据！!");
            return;
        }

        // With a single table the next button becomes INVISIBLE, so it keeps its layout space, and
        // the counter tips are hidden.
        if (data.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips.setVisibility(View.GONE);
        } else {
            btn_next_documents_remote.setVisibility(View.VISIBLE);
            ll_documents_tips.setVisibility(View.VISIBLE);
            // For example, with 3 tables at position 0 this reads "第1份", with 2 remaining.
            String content = "正在阅读第" + (mReadPosition + 1) + "份价值表，剩余" + (data.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
            tv_file_counts_scene.setText(content);
        }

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

        if (tv_card_tips_scene.getVisibility() != View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.VISIBLE);
        }

        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }

        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }

        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }

        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }

        if (rv_remote.getVisibility() == View.VISIBLE) {
            rv_remote.setVisibility(View.GONE);
        }

        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }

        if (ll_cash_parent.getVisibility() != View.VISIBLE) {
            ll_cash_parent.setVisibility(View.VISIBLE);
        }
        if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE) {
            btn_show_sign_documents_remote.setVisibility(View.GONE);
        }

        // Requires mQueryDocumentsResponseBean and its data to be loaded before a cash table is
        // shown.
        String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
        scaleCameraView(0);

        ll_notice_documents.setVisibility(View.VISIBLE);

        if ("1037".equals(supplierCode)) {
            SpannableString spannableString = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // The offsets are end-exclusive character indexes into the string above. 2 to 5 bolds
            // "投保人", and 8 to 12 bolds "正常速度". Changing the text shifts these indexes.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), +2, +5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), +8, +12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(spannableString);
            // For this supplier, the location and time block sits vertically centred, to the end
            // of ll_notice_documents, with a 10dp start margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
            ll_location_and_time.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        tv_time_documents_remote.setText("未阅读");
        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unread);
        tv_time_documents_remote.setTextColor(Color.parseColor("#FFFF5458"));
        tv_riskName.setText(dto.getRiskName());
        // The adapter is built once around mCashValueList. Later calls clear and refill that same
        // list and then notify, so the list the adapter holds must be changed in place, not
        // replaced.
        if (mCashAdapter == null) {
            mCashValueList = new ArrayList<>();
            mCashValueList.addAll(cashValueList);
            mCashAdapter = new CashAdapter(MySceneActivity.this, mCashValueList);
            rv_cash.setLayoutManager(new LinearLayoutManager(this));
            rv_cash.setAdapter(mCashAdapter);
        } else {
            rv_cash.scrollToPosition(0);
            mCashValueList.clear();
            mCashValueList.addAll(cashValueList);
            mCashAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a loading dialog while the signature file is assembled. The documents are queried with
     * 1 whether the preview request succeeds or fails. On failure the dialog is dismissed here
     * first.
     */
    private void previewDocuments() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderSn", mOrderSn);
        String json = JSON.toJSONString(jsonObject);
        LogUtils.d(TAG, "请求预览单证----->" + json);
        RetrofitUtils.previewDocuments(json, new OnResultListener<PreviewDocumentsBean>() {

            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "合成签字文件中...\r\n请稍等！ ");
            }

            @Override
            public void onSuccess(PreviewDocumentsBean previewDocumentsBean) {
                queryDocuments(1);
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtils.getInstance().dismiss();
                queryDocuments(1);
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
