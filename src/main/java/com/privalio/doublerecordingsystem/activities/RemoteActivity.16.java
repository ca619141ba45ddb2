package com.privalio.doublerecordingsystem.activities;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener,
        OnUploadListener, OnSnapShotListener {
    private static final String TAG;

    private LinearLayout ll_sign_tips;
    private LinearLayout ll_notice_documents;
    private TextView tv_notice_documents;
    private TRTCCloud mTRTCCloud;
    private LinearLayout ll_documents_scene;
    private FrameLayout fl_documents_remote;
    private FrameLayout fl_remote;
    private RelativeLayout rl_bottom_remote;
    private Chronometer timer_remote;
    private Button btn_next_documents_remote;
    private LinearLayout ll_documents_tips_remote;
    private TextView tv_file_counts_remote;
    private TextView tv_time_documents_remote;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String mCurrentSnatUserId;
    private String mTempCurrentSnatUserId = "";
    /**
     * Index into the documents list, or into the cash value data when readDocType is "151".
     */
    private int mReadPosition = 0;
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    /**
     * Keyed by the codes that appear in readDocType.
     */
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    /**
     * 1 for a reading started from a chosen group, -1 for an automatic reading.
     */
    private int mDocumentBack = -1;
    /**
     * False once the user pages or picks documents by hand.
     */
    private boolean isAutoShowDocuments = true;
    /**
     * When true, the unsigned-document check is skipped.
     */
    private boolean isPreviewDocuments = false;  // 是否是预览文档
    private LinearLayout ll_cash_parent;

    private void readNextInsuranceDocuments(int type) {
        // "151" pages through the cash value table data. Every other type pages through the
        // documents list.
        if ("151".equals(mCurrentBean.getReadDocType())) {
            List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
            // The current table must be scrolled to the bottom before moving on.
            if (!data.get(mReadPosition).isSlideBottom()) {
                ToastUtils.show(this, "请先滑动到底部，在点击【下一份】按钮");
                return;
            }
            mReadPosition += 1;
            // For example, with 3 tables, moving from index 0 to 1 shows "第2份" with 1 remaining.
            // Reaching index 2 hides the next button. If the position goes past the end, nothing
            // further happens.
            if (mReadPosition <= data.size() - 1) {
                doViewsOperation(mGetDealCashValueResponseBean);
                if (mReadPosition == data.size() - 1) {
                    btn_next_documents_remote.setVisibility(View.INVISIBLE);
                    ToastUtils.show(this, "当前目录下已全部阅读");

                    ll_documents_tips_remote.setVisibility(View.GONE);
                } else {
                    String tip = "正在阅读第" + (mReadPosition + 1) + "份价值表，剩余" + (data.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                    tv_file_counts_remote.setText(tip);
                }
                // 通知小程序
                noticeMiniProgram(18, "");
            }
        } else {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = documents.get(mReadPosition);
            // The scroll-to-bottom check applies only when type is 1. The signature check below
            // applies to every type except previews.
            if (type == 1) {
                boolean slideBottom = panelsBean.isSlideBottom();
                if (!slideBottom) {
                    ToastUtils.show(this, "请投/被保人滑动至文件底部，再点击【下一份】按钮");
                    return;
                }
            }

            String signFlag = panelsBean.getSignFlag();
            if (!isPreviewDocuments) {
                // "N" means a signature is required but missing.
                if ("N".equals(signFlag)) {
                    // 需要签名且未签名,给予操作提示
                    ToastUtils.show(this, "请完成签名再点击【下一份】按钮");
                    return;
                }
            }
            // A list of one or fewer is rejected before mReadPosition is incremented, so the
            // position stays unchanged.
            if (documents != null && documents.size() <= 1) {
                ToastUtils.show(this, "当前目录下只有一个文");
                return;
            }

            isAutoShowDocuments = false;
            mReadPosition += 1;
            // On the last index the next button and tip are hidden, so this method is not reached
            // again for this list.
            if (mReadPosition == documents.size() - 1) {
                ToastUtils.show(this, "当前目录下已全部阅读");

                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ll_documents_tips_remote.setVisibility(View.GONE);
            } else {
                String tip = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_remote.setText(tip);
            }
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean readDocument = documents.get(mReadPosition);
            for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
                for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                    // A panel counts as the same document only when file id, template code and
                    // file name all match.
                    if (panelsXBean.getFileId().equals(readDocument.getFileId())
                        && panelsXBean.getTemplateCode().equals(readDocument.getTemplateCode())
                        && panelsXBean.getFileName().equals(readDocument.getFileName())) {
                        mGroupPosition = i;
                        mChildPosition = j;
                        LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                        LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                        // The break leaves only the inner loop. The outer loop keeps scanning, so
                        // if several groups hold a match, the last one sets the positions.
                        break;
                    }
                }
            }

            // The user id is stored before the snapshot request, so the field already holds it
            // when the result comes back.
            mCurrentSnatUserId = "0";
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);
            tv_time_documents_remote.setText("(" + 10 + "秒)" + "阅读");
            String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
            ll_notice_documents.setVisibility(View.VISIBLE);
            if ("1037".equals(supplierCode)) {
                SpannableString blackText = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
                // 加粗
                blackText.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                blackText.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_notice_documents.setText(blackText);
                // Rules are added to the existing params, so the timer sits after
                // ll_notice_documents, centred vertically with a 10dp start margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
                layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
                timer_remote.setLayoutParams(layoutParams);
            } else {
                tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
            }
            readCurrentInsuranceDocument();
        }
    }

    /**
     * Starts a manual reading from one group of bean. Panels come from bean, while the supplier
     * code comes from mQueryDocumentsResponseBean.
     */
    private void readDetailInsuranceDocuments(QueryDocumentsResponseBean bean, int panelsPosition, int readDocTypePosition) {
        isAutoShowDocuments = false;
        // Set to 1 for a reading started from a chosen group and to -1 for an automatic reading.
        mDocumentBack = 1;
        ll_documents_scene.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.GONE);
        fl_documents_remote.setVisibility(View.VISIBLE);
        if (ll_notice_documents.getVisibility() != View.VISIBLE) {
            ll_notice_documents.setVisibility(View.VISIBLE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
        if ("1037".equals(supplierCode)) {
            SpannableString blackText = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // 加粗
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(blackText);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
            timer_remote.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        // Disposes the running subscription so it cannot act on the reading that starts here.
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
        mCurrentSnatUserId = "0";
        mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);
        // The list is reused and cleared instead of replaced.
        if (documents == null) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = bean.getData().getPanels().get(panelsPosition).getPanels();
        // This rotates the group's list so the tapped item comes first and the earlier ones wrap
        // to the end. For example, 4 items with readDocTypePosition 2 give the order 2, 3, 0, 1.
        for (int j = 0; j < panels.size(); j++) {
            if (j >= readDocTypePosition) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(j);
                documents.add(panelsXBean);
            }
        }
        for (int j = 0; j < panels.size(); j++) {
            if (j < readDocTypePosition) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(j);
                documents.add(panelsXBean);
            }
        }

        // With one document there is nothing to page through, so the next button and tip are
        // hidden.
        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips_remote.setVisibility(View.GONE);
        } else {
            btn_next_documents_remote.setVisibility(View.VISIBLE);
            ll_documents_tips_remote.setVisibility(View.VISIBLE);
            // mReadPosition is not reset in this method, so this count uses whatever position is
            // already stored.
            String tip = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
            tv_file_counts_remote.setText(tip);
        }

        readCurrentInsuranceDocument();
    }

    // 文档自动阅读
    private void autoReadDetailInsuranceDocuments() {
        isAutoShowDocuments = true;
        if (documents == null) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        String readDocType = mCurrentBean.getReadDocType();
        // readDocType may list several map keys separated by commas. Documents are appended in
        // that key order, and keys with no entry or an empty list are skipped.
        if (readDocType.contains(",")) {
            String[] split = readDocType.split(",");
            for (int i = 0; i < split.length; i++) {
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(split[i]);
                if (panelsXBeans != null && !panelsXBeans.isEmpty()) {
                    documents.addAll(panelsXBeans);
                }
            }
        } else {
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
            if (panelsXBeans != null && !panelsXBeans.isEmpty()) {
                documents.addAll(panelsXBeans);
            }
        }

        // Returns before any view changes, so the previous screen stays as it was when nothing
        // matched.
        if (documents.isEmpty()) {
            ToastUtils.show(this, "未查询到阅读的单证");
            return;
        }
        mDocumentBack = -1;
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }
        if (fl_remote.getVisibility() == View.VISIBLE) {
            fl_remote.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }
        if (ll_sign_tips.getVisibility() == View.VISIBLE) {
            ll_sign_tips.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() != View.VISIBLE) {
            ll_notice_documents.setVisibility(View.VISIBLE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        String supplierCode = mQueryDocumentsResponseBean.getData().getSupplierCode();
        if ("1037".equals(supplierCode)) {
            SpannableString blackText = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // 加粗
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            blackText.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(blackText);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10.0F));
            timer_remote.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        // Each automatic reading starts from the first document.
        mReadPosition = 0;
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
        reassign(mCurrentBean);
        // The previous snapshot user id is kept in mTempCurrentSnatUserId before it is overwritten
        // with "0".
        mTempCurrentSnatUserId = mCurrentSnatUserId;
        mCurrentSnatUserId = "0";
        if (mTRTCCloud != null) {
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);
        }
        // This finds the first document's group and child position in the full panel tree.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean readDocument = documents.get(0);
        for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
            for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                if (panelsXBean.getFileId().equals(readDocument.getFileId())
                    && panelsXBean.getTemplateCode().equals(readDocument.getTemplateCode())
                    && panelsXBean.getFileName().equals(readDocument.getFileName())) {
                    mGroupPosition = i;
                    mChildPosition = j;
                    LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                    break;
                }
            }
        }

        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips_remote.setVisibility(View.GONE);
        } else {
            if (documents.size() > 1) {
                // For "0110", several documents are still loaded, but the next button and count
                // tip stay hidden.
                if (!readDocType.equals("0110")) {
                    btn_next_documents_remote.setVisibility(View.VISIBLE);
                    ll_documents_tips_remote.setVisibility(View.VISIBLE);
                    String tip = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                    tv_file_counts_remote.setText(tip);
                } else {
                    btn_next_documents_remote.setVisibility(View.INVISIBLE);
                    ll_documents_tips_remote.setVisibility(View.GONE);
                }
            }
        }
        readCurrentInsuranceDocument();
    }

    /**
     * Holds the subscription that is disposed before each new reading starts.
     */
    private Disposable mDisposable = null;


}
