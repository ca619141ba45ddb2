package com.privalio.doublerecordingsystem.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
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
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.PDFUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener
        , OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {
    private static final String TAG;


    private LinearLayout ll_documents_tips;

    private Button btn_next_scene_documents, btn_show_sign_documents_remote, btn_resign_sign, btn_submit_sign
            , btn_next_documents_remote, btn_back_documents_remote;

    private RelativeLayout rl_bottom_remote;

    private FrameLayout fl_documents_remote, fl_sign_parent;

    private RecyclerView rv_remote;


    private LinearLayout ll_location_and_time, ll_flow_copy_parent
            , ll_cash_parent
            , ll_notice_documents
            , ll_documents_scene;


    private TextView tv_file_counts_scene//共有多少份文件，正在阅读第几份
            , tv_notice_documents//上滑到底部文字提示
            , name_scene,
            tv_time_documents_remote;


    private WebView web_view_scene;


    private LinearLayout ll_sign_tips, ll_notice_sign_tips_remote;

    private TextView tv_notice_sign_tips_remote;


    private BoardView board_view_sign;

    private PDFView img_remote;

    /**
     * Maps fileId to a locally cached PDF path.
     */
    private HashMap<String, String> mSceneDocumentHashMap;


    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;

    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;

    private int mReadPosition = 0
            , mGroupPosition = 0
            , mChildPosition = 0
            , mDocumentBack = -1;
    /**
     * Keyed by read document type. autoReadDetailInsuranceDocuments concatenates the lists for the
     * types the current talk asks for.
     */
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    private boolean isPreviewDocuments = false;
    /**
     * True once the bottom reminder toast has been shown for the currently loaded PDF.
     */
    boolean isSlideBottom = false;


    /**
     * Builds the reading list for the current talk and switches the screen to the document reader.
     * It starts at the first document and finds that document's group and child index in the full
     * panel list.
     */
    private void autoReadDetailInsuranceDocuments() {
        LogUtils.d(TAG, "autoReadDetailInsuranceDocuments");
        // The list object is reused and cleared, so anything holding a reference to it sees the
        // new contents.
        if (null == documents) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        String readDocType = mCurrentBean.getReadDocType();
        LogUtils.d(TAG, "readDocType----->" + readDocType);
        // Types are read in the order listed, and each type's panels are appended in that order. A
        // type listed twice adds its panels twice. A type with no entry in documentsUrlMap, or an
        // empty one, adds nothing.
        if (readDocType.contains(",")) {
            String[] readDocTypes = readDocType.split(",");
            for (int i = 0; i < readDocTypes.length; i++) {
                String type = readDocTypes[i];
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(type);
                if (null != panelsXBeans && !panelsXBeans.isEmpty()) {
                    documents.addAll(panelsXBeans);
                }
            }
        } else {
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
            if (null != panelsXBeans && !panelsXBeans.isEmpty()) {
                documents.addAll(panelsXBeans);
            }
        }
        // When nothing is found the method returns before any view or position changes, so the
        // screen that was showing stays as it was.
        if (documents.isEmpty()) {
            ToastUtils.show(this, "未查找到可阅读的单证");
            return;
        }
        mDocumentBack = -1;
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (rl_bottom_remote.getVisibility() == View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.GONE);
        }
        if (rv_remote.getVisibility() == View.VISIBLE) {
            rv_remote.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }
        if (img_remote.getVisibility() != View.VISIBLE) {
            img_remote.setVisibility(View.VISIBLE);
        }

        if (fl_sign_parent.getVisibility() == View.VISIBLE) {
            fl_sign_parent.setVisibility(View.GONE);
        }
        if (board_view_sign.getVisibility() == View.VISIBLE) {
            board_view_sign.setVisibility(View.GONE);
        }
        if (ll_sign_tips.getVisibility() == View.VISIBLE) {
            ll_sign_tips.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() != View.VISIBLE) {
            ll_notice_documents.setVisibility(View.VISIBLE);
        }
        if (board_view_sign.getVisibility() == View.VISIBLE) {
            board_view_sign.setVisibility(View.GONE);
        }
        if (ll_flow_copy_parent.getVisibility() == View.VISIBLE) {
            ll_flow_copy_parent.setVisibility(View.GONE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        board_view_sign.clear();
        if (name_scene.getVisibility() == View.VISIBLE) {
            name_scene.setVisibility(View.GONE);
        }

        if (btn_resign_sign.getVisibility() == View.VISIBLE) {
            btn_resign_sign.setVisibility(View.GONE);
        }
        if (btn_submit_sign.getVisibility() == View.VISIBLE) {
            btn_submit_sign.setVisibility(View.GONE);
        }

        if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.VISIBLE);
        }

        if (btn_next_scene_documents.getVisibility() == View.VISIBLE) {
            btn_next_scene_documents.setVisibility(View.GONE);
        }

        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {

            SpannableString spannableString = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");

            // The spans are end-exclusive character offsets into the text above, spaces included:
            // 2 to 5 bolds the three characters after the first space, and 8 to 12 bolds the four
            // before the third space. Any edit to the wording must move these offsets with it.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(spannableString);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            params.setMarginStart(DpUtils.dip2px(this, 10f));
            ll_location_and_time.setLayoutParams(params);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        scaleCameraView(0);
        // Must be reset before the get below, or the first document would be taken from the
        // previous position.
        mReadPosition = 0;

        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);

        // A panel matches only when fileId, templateCode and fileName are all equal.
        for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
            for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                if (mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j).getFileId()
                        .equals(policyReadListBean.getFileId())
                        && mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j).getTemplateCode()
                        .equals(policyReadListBean.getTemplateCode())
                        && mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j).getFileName()
                        .equals(policyReadListBean.getFileName())
                ) {

                    mGroupPosition = i;
                    mChildPosition = j;

                    LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);

                    // This break leaves only the inner loop, so a later group that also matches
                    // overwrites mGroupPosition and mChildPosition. If nothing matches, both keep
                    // the values from the previous run.
                    break;
                }
            }
        }


        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips.setVisibility(View.GONE);
        } else if (documents.size() > 1) {
            // Even with several documents, the next button and the count hint stay hidden while
            // the first document has a sign role.
            if (!StrUtils.isEmpty(policyReadListBean.getSignRole())) {
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ll_documents_tips.setVisibility(View.GONE);
            } else {
                btn_next_documents_remote.setVisibility(View.VISIBLE);
                ll_documents_tips.setVisibility(View.VISIBLE);
                // With 3 documents at position 0 this reads "第1份 … 剩余2份".
                String content = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(content);
            }
        }
        readCurrentInsuranceDocument();
    }

    /**
     * Shows documents.get(mReadPosition), sets its read and sign indicators, and picks a local
     * PDF, server PDF or web page to display it.
     */
    private void readCurrentInsuranceDocument() {
        // A null entry gets a toast. An index outside the list throws, so mReadPosition must stay
        // within documents.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);
        if (null == policyReadListBean) {
            ToastUtils.show(this, "未找到对应投保单证");
            return;
        }
        // Every document starts with the unclickable back background. The scroll listeners switch
        // it only at the end of the last document.
        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);//back按钮初始为不可点击
        String fileId = policyReadListBean.getFileId();
        LogUtils.d(TAG, "fileId------>" + fileId);
        String signRole = policyReadListBean.getSignRole();
        LogUtils.d(TAG, "signRole------>" + signRole);

        // In preview mode the sign button is hidden, whatever the sign role.
        if (isPreviewDocuments) {
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
        } else {
            if (!StrUtils.isEmpty(signRole)) {
                btn_show_sign_documents_remote.setVisibility(View.VISIBLE);
            } else {
                btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
            }
        }

        String readFlag = policyReadListBean.getReadFlag();
        LogUtils.d(TAG, "readFlag----->" + readFlag);
        // The slide-to-bottom state is reset each time a document is shown, so it has to be earned
        // again by scrolling.
        policyReadListBean.setSlideBottom(false);
        // Only "N" counts as unread. Any other value, null included, shows as already read.
        if ("N".equals(readFlag)) {
            tv_time_documents_remote.setText("未阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unread);
            tv_time_documents_remote.setTextColor(Color.parseColor("#FFFF5458"));
        } else {
            tv_time_documents_remote.setText("我已阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
            tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
        }
        if (StrUtils.isEmpty(signRole)) {
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        } else {
            ll_notice_sign_tips_remote.setVisibility(View.VISIBLE);
            if (!isPreviewDocuments) {
                // Sign role "8" prompts the insured to sign. Any other non-empty role prompts the
                // policyholder.
                if ("8".equals(signRole)) {
                    tv_notice_sign_tips_remote.setText("请点击按钮，提醒被保险人进行签字");
                    btn_show_sign_documents_remote.setText("被保险人签名");
                } else {
                    tv_notice_sign_tips_remote.setText("请点击按钮，提醒投保人进行签字");
                    btn_show_sign_documents_remote.setText("投保人签名");
                }
            } else {
                btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
                ll_notice_sign_tips_remote.setVisibility(View.GONE);
            }
        }

        String filePath = policyReadListBean.getFilePath();
        LogUtils.d(TAG, "filePath----->" + filePath);

        // Only a lower-case or upper-case ".pdf" suffix counts as PDF. Other casings take the
        // non-PDF branch below.
        if (!StrUtils.isEmpty(filePath) && (filePath.endsWith(".pdf") || filePath.endsWith(".PDF"))) {
            //pdf文件
            img_remote.setVisibility(View.VISIBLE);
            web_view_scene.setVisibility(View.GONE);

            // mSceneDocumentHashMap maps fileId to a local path. The server copy is loaded when
            // the map is null or empty, when the map has no path for this fileId, or when the file
            // at that path is missing.
            if (null != mSceneDocumentHashMap && !mSceneDocumentHashMap.isEmpty()) {
                LogUtils.d(TAG, "1234--->不是空的也不是null");
                String localPDFPath = mSceneDocumentHashMap.get(fileId);
                if (StrUtils.isEmpty(localPDFPath)) {
                    //没有本地缓存，加载网络文件
                    showServerPdf(policyReadListBean);
                } else {
                    File file = new File(localPDFPath);
                    if (file.exists()) {
                        //本地文件存在
                        showLocalPdf(file);
                    } else {
                        //本地文件不存在，改为加载网络文件
                        showServerPdf(policyReadListBean);
                    }
                }
            } else {
                showServerPdf(policyReadListBean);
            }
        } else {
            // A sign URL takes precedence. After that, only an "epolicy" template with an empty
            // file path falls back to the order detail page. Every other case ends in the "file
            // address does not exist" dialog.
            String signUrl = policyReadListBean.getSignUrl();
            LogUtils.d(TAG, "signUrl------>" + signUrl);
            if (!StrUtils.isEmpty(signUrl)) {
                img_remote.setVisibility(View.GONE);
                web_view_scene.setVisibility(View.VISIBLE);
                WebViewUtils.loadUrl(web_view_scene, signUrl);
            } else {
                String templateCode = policyReadListBean.getTemplateCode();

                String currentFileId = policyReadListBean.getFileId();
                String orderDetailUrl = mQueryDocumentsResponseBean.getData().getOrderDetailUrl();
                LogUtils.d(TAG, "templateCode------>" + templateCode);
                LogUtils.d(TAG, "currentFileId------>" + currentFileId);
                LogUtils.d(TAG, "orderDetailUrl------>" + orderDetailUrl);
                if (!StrUtils.isEmpty(templateCode)) {
                    if ("epolicy".equals(templateCode) && StrUtils.isEmpty(filePath)) {
                        img_remote.setVisibility(View.GONE);
                        web_view_scene.setVisibility(View.VISIBLE);
                        WebViewUtils.loadUrl(web_view_scene, orderDetailUrl);
                    } else {
                        DialogUtils.showSingleDialog(this, "文件地址不存在");
                    }
                } else {
                    DialogUtils.showSingleDialog(this, "文件地址不存在");
                }
            }
        }
    }


    private void showServerPdf(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean) {
        // The loading dialog is dismissed both on completion and on error. Without the error path
        // it would stay on screen after a failed load.
        ProgressDialogUtils.getInstance().showLoading(this, "文件加载中...");
        // Reset so the bottom reminder can show again for this load.
        isSlideBottom = false;
        FileUtils.loadPDF(this, img_remote, policyReadListBean, new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                ProgressDialogUtils.getInstance().dismiss();
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "文件加载失败！");
            }
        }, new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                int pageCount = img_remote.getPageCount();
                // The document is looked up again through mReadPosition when each scroll event
                // arrives. The policyReadListBean passed to showServerPdf is not used here, so
                // this listener always works on the document at the current position.
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);
                String readFlag = policyReadListBean.getReadFlag();
                // The reminder shows at most once per load, because isSlideBottom stays true until
                // showServerPdf or showLocalPdf resets it. It does not show for documents already
                // read.
                if (page == pageCount - 1 && !isSlideBottom) {
                    if ("N".equals(readFlag)) {
                        isSlideBottom = true;
                        ToastUtils.show(MySceneActivity.this, "请滑动至文件底部，直至【未阅读】变为【我已阅读】");
                    }
                }
                // positionOffset reaches 1 only when the view is scrolled fully to the end. Being
                // on the last page is not enough. Only this step marks the document as read.
                if (positionOffset >= 1) {
                    LogUtils.d(TAG, "readFlag----->" + readFlag);
                    policyReadListBean.setSlideBottom(true);
                    // The back button gets its clickable background only when the last document in
                    // the list is scrolled to the end. Earlier documents leave the unclickable
                    // background set by readCurrentInsuranceDocument.
                    if (mReadPosition == documents.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                    }
                    // readFlag was read before setReadFlag("Y"), so updateReadStatus runs once per
                    // document. Later scroll events see "Y" and skip this block.
                    if ("N".equals(readFlag)) {
                        policyReadListBean.setReadFlag("Y");
                        //已读
                        tv_time_documents_remote.setText("我已阅读");
                        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                        tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                        updateReadStatus(policyReadListBean.getFileId());
                    }
                }
            }
        });
    }


    private void showLocalPdf(File file) {
        // This path opens no loading dialog, so neither callback has anything to dismiss.
        isSlideBottom = false;
        PDFUtils.loadPDF(img_remote, file, new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {

            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                LogUtils.d(TAG, "t------->" + t.getMessage());
                ToastUtils.show(MySceneActivity.this, "文件加载失败！");
            }
        }, new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                int pageCount = img_remote.getPageCount();
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean policyReadListBean = documents.get(mReadPosition);
                String readFlag = policyReadListBean.getReadFlag();
                if (page == pageCount - 1 && !isSlideBottom) {
                    if ("N".equals(readFlag)) {
                        isSlideBottom = true;
                        ToastUtils.showLongToast(MySceneActivity.this, "请滑动至文件底部，直至【未阅读】变为【我已阅读】");
                    }
                }
                // Same end-of-document rule as the server loader: positionOffset must reach 1
                // before the document counts as read.
                if (positionOffset >= 1) {
                    policyReadListBean.setSlideBottom(true);
                    if (mReadPosition == documents.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                    }
                    LogUtils.d(TAG, "readFlag----->" + readFlag);
                    if ("N".equals(readFlag)) {
                        policyReadListBean.setReadFlag("Y");
                        //已读
                        tv_time_documents_remote.setText("我已阅读");
                        tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                        tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
                        updateReadStatus(policyReadListBean.getFileId());
                    }
                }
            }
        });
    }

}
