package com.privalio.doublerecordingsystem.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.ImageAdapter;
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
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.request.QueryDocumentsImagesRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsImagesResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Shows policy documents for remote reading, either as a vertical list of page images or as a web
 * page, along with the read state and the sign prompts.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    private static final String TAG = RemoteActivity.class.getSimpleName();

    private LinearLayout ll_documents_tips_remote;
    private LinearLayout ll_notice_documents;
    private LinearLayout ll_notice_sign_tips_remote;
    private TextView tv_file_counts_remote;
    private TextView tv_time_documents_remote;
    private TextView tv_notice_documents;
    private TextView tv_notice_sign_tips_remote;
    private RecyclerView img_remote;
    private Button btn_back_documents_remote;
    private Button btn_next_documents_remote;
    private Button btn_show_sign_documents_remote;
    private Chronometer timer_remote;
    private WebView web_view;

    private HashMap<String, ArrayList<String>> mRemoteDocumentHashMap;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private int mReadPosition = 0;//当前阅读项

    private String currentFileId;//客户端当前要显示的pdf图片用

    private List<QueryDocumentsImagesResponseBean.DataBean> mDocumentImages = new ArrayList<>();
    private ImageAdapter mImageAdapter;


    private int mDocumentBack = -1;

    private boolean isAutoShowDocuments = true;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;

    private int mGroupPosition = 0;//分组位置
    private int mChildPosition = 0;//子项位置


    private boolean isPreviewDocuments = false;//是否为预览文件
    private Disposable mDisposable = null;


    /**
     * @param panelsXBean 要显示的bean
     */
    private void autoDocumentBackLevel(final QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean) {
        isAutoShowDocuments = false;
        mDocumentBack = -1;

        if (documents == null) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        // documents is reset to hold exactly this one panel, and reading restarts at index 0. So
        // the size check below always takes the single-item branch.
        documents.add(panelsXBean);

        mReadPosition = 0;

        // Any pending subscription is cancelled before switching documents, so it cannot act on
        // the new one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        //记录当前文件组和子项的位置
        for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
            for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBeanTemp = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                // A panel matches only when fileId, templateCode and fileName are all equal. Each
                // list entry's getters must return non-null values, since equals is called on
                // them.
                if (panelsXBeanTemp.getFileId().equals(panelsXBean.getFileId())
                        && panelsXBeanTemp.getTemplateCode().equals(panelsXBean.getTemplateCode())
                        && panelsXBeanTemp.getFileName().equals(panelsXBean.getFileName())) {
                    mGroupPosition = i;
                    mChildPosition = j;
                    LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                    break;
                }
            }
        }

        //下一份按钮及剩余份数提示
        if (documents.size() == 1) {//只有一项，下一份隐藏
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips_remote.setVisibility(View.GONE);
        } else if (documents.size() > 1) {//不止一项就不隐藏下一份
            btn_next_documents_remote.setVisibility(View.VISIBLE);
            ll_documents_tips_remote.setVisibility(View.VISIBLE);
            String strNotice = "正在阅读第" + (mReadPosition + 1) + "份文件，";
            strNotice += "剩余" + (documents.size() - (mReadPosition + 1)) + "份待阅读。";
            strNotice += "请点击【下一份】继续投屏阅读";
            tv_file_counts_remote.setText(strNotice);
        }

        ll_notice_sign_tips_remote.setVisibility(View.VISIBLE);
        ll_notice_documents.setVisibility(View.VISIBLE);
        // Supplier code "1037" gets the bolded notice and moves the timer to sit after the notice
        // block, with a 10dp start margin.
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {//特别标注的黑体增加提示
            SpannableString msp = new SpannableString("请 投保人 以 正常速度 仔细阅读，并滑动至文件底部");
            // The bold spans use character offsets into the notice text: [2,5) covers "投保人" and
            // [8,12) covers "正常速度", counting the spaces at 1, 5 and 7. Any edit to the text must
            // shift these offsets with it.
            msp.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(msp);

            RelativeLayout.LayoutParams layoutParamsNoticeTime = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParamsNoticeTime.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsNoticeTime.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParamsNoticeTime.setMarginStart(DpUtils.dip2px(RemoteActivity.this, 10));
            timer_remote.setLayoutParams(layoutParamsNoticeTime);

        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }

        readCurrentInsuranceDocument();

    }

    private void readCurrentInsuranceDocument() {

        // Chooses how the current document is shown, in order: cached or server page images when
        // filePath is set, then signUrl in the web view, then orderDetailUrl for the "epolicy"
        // template. Otherwise it shows an error dialog.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBeanNext1 = documents.get(mReadPosition);
        String signRole1 = panelsXBeanNext1.getSignRole();
        //签名标志/按钮
        if (isPreviewDocuments) {
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
        } else {
            if (!StrUtils.isEmpty(signRole1)) {
                btn_show_sign_documents_remote.setVisibility(View.VISIBLE);
            } else {
                btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
            }
        }


        // An empty signRole hides the sign tips. In preview mode both the tips and the sign button
        // stay hidden even when a role is set.
        if (StrUtils.isEmpty(signRole1)) {
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        } else {
            ll_notice_sign_tips_remote.setVisibility(View.VISIBLE);

            if (!isPreviewDocuments) {
                // Role "8" prompts the insured person to sign. Any other non-empty role prompts
                // the policyholder.
                if ("8".equals(signRole1)) {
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

        // Only the back button's drawable changes to the unclickable style here. Its click
        // handling is not touched.
        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);


        String readFlag = panelsXBeanNext1.getReadFlag();
        LogUtils.d(TAG, "readFlag----->" + readFlag);
        LogUtils.d(TAG, "readFlag----->" + panelsXBeanNext1.getFileName());

        // Clears the reached-bottom mark each time a document is shown, so it must be scrolled to
        // the bottom again.
        panelsXBeanNext1.setSlideBottom(false);

        // Only "N" counts as unread. Any other value, including null, shows the read style.
        if ("N".equals(readFlag)) {
            tv_time_documents_remote.setText("未阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unread);
            tv_time_documents_remote.setTextColor(Color.parseColor("#FFFF5458"));
        } else {
            tv_time_documents_remote.setText("我已阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
            tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
        }

        String filePath = panelsXBeanNext1.getFilePath();
        currentFileId = panelsXBeanNext1.getFileId();
        if (!StrUtils.isEmpty(filePath)) {//pdf图片显示
            img_remote.setVisibility(View.VISIBLE);
            web_view.setVisibility(View.GONE);
            // Uses locally cached images only when the map has a non-empty list for this fileId.
            // In every other case the images are fetched from the server.
            if (mRemoteDocumentHashMap != null && !mRemoteDocumentHashMap.isEmpty()) {
                String fileId = panelsXBeanNext1.getFileId();
                ArrayList<String> arrayList = mRemoteDocumentHashMap.get(fileId);
                if (arrayList == null || arrayList.isEmpty()) {//没有本地缓存图片
                    showServerPdf(panelsXBeanNext1);
                } else {//有本地图片
                    LogUtils.d(TAG, "不为空也不为null");
                    showLocalPdf(panelsXBeanNext1);
                }
            } else {//没有本地缓存图片
                showServerPdf(panelsXBeanNext1);
            }
            noticeMiniProgram(3, panelsXBeanNext1.getFileId());
        } else {//展示网页
            String signUrl = panelsXBeanNext1.getSignUrl();
            LogUtils.d(TAG, "signUrl------>" + signUrl);
            if (!StrUtils.isEmpty(signUrl)) {
                img_remote.setVisibility(View.GONE);
                web_view.setVisibility(View.VISIBLE);
                WebViewUtils.loadUrl(web_view, signUrl);
                noticeMiniProgram(3, panelsXBeanNext1.getFileId());
            } else {//电子保单地址
                String templateCode = panelsXBeanNext1.getTemplateCode();
                String fileId = panelsXBeanNext1.getFileId();
                String orderDetailUrl = mQueryDocumentsResponseBean.getData().getOrderDetailUrl();
                LogUtils.d(TAG, "templateCode------>" + templateCode);
                LogUtils.d(TAG, "currentFileId------>" + fileId);
                LogUtils.d(TAG, "orderDetailUrl------>" + orderDetailUrl);
                // This branch is reached only when filePath is empty. The web view then loads the
                // order detail URL from the top-level response, not from the panel.
                if (!StrUtils.isEmpty(templateCode) && "epolicy".equals(templateCode) && StrUtils.isEmpty(filePath)) {
                    img_remote.setVisibility(View.GONE);
                    web_view.setVisibility(View.VISIBLE);
                    WebViewUtils.loadUrl(web_view, orderDetailUrl);
                    noticeMiniProgram(3, panelsXBeanNext1.getFileId());
                } else {
                    DialogUtils.showSingleDialog(RemoteActivity.this, "文件地址不存在");
                }
            }
        }
    }

    /**
     * 加载远程图片 通过接口再次查询每个文件的图片信息
     *
     * @param panelsXBean 每个文件的对象
     */
    private void showServerPdf(final QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean) {

        QueryDocumentsImagesRequestBean documentsImagesRequestBean = new QueryDocumentsImagesRequestBean();
        documentsImagesRequestBean.setFileId(panelsXBean.getFileId());
        RetrofitUtils.queryDocumentsImages(JSON.toJSONString(documentsImagesRequestBean), new OnResultListener<QueryDocumentsImagesResponseBean>() {
            @Override
            public void onSubscribe() {
                // The loading dialog shown here is dismissed in both onSuccess and onFail.
                // onComplete does nothing.
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "条款加载中...");
            }

            @Override
            public void onSuccess(QueryDocumentsImagesResponseBean queryDocumentsImagesResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();

                // Set again on success because the user may have moved to another document while
                // the request was in flight.
                currentFileId = panelsXBean.getFileId();

                LogUtils.d(TAG, "filePath------>" + panelsXBean.getFilePath());

                mDocumentImages.clear();
                // This local list shadows the field of the same name, so the field is reached
                // through RemoteActivity.this below. Dropping the qualifier would add the response
                // to itself.
                List<QueryDocumentsImagesResponseBean.DataBean> mDocumentImages = queryDocumentsImagesResponseBean.getData();


                RemoteActivity.this.mDocumentImages.addAll(mDocumentImages);
                if (RemoteActivity.this.mDocumentImages.size() > 1) {
                    Collections.sort(RemoteActivity.this.mDocumentImages, new Comparator<QueryDocumentsImagesResponseBean.DataBean>() {
                        @Override
                        public int compare(QueryDocumentsImagesResponseBean.DataBean o1, QueryDocumentsImagesResponseBean.DataBean o2) {
                            // showOrder must parse as an int, or the sort throws
                            // NumberFormatException. The difference must also fit an int. For
                            // example, orders "3" and "1" give 2, so "1" sorts first.
                            return Integer.parseInt(o1.getShowOrder()) - Integer.parseInt(o2.getShowOrder());
                        }
                    });
                }

                if (RemoteActivity.this.mDocumentImages.isEmpty()) {
                    // An empty image list leaves the previous adapter in place and offers a retry.
                    // Each confirm calls showServerPdf again, with no retry limit.
                    DialogUtils.showSingleDialog(RemoteActivity.this, "查询PDF单证图片为空，请点击【确定】重新查询", new OnSingleDialogListener() {
                        @Override
                        public void onSingleClick() {
                            showServerPdf(panelsXBean);
                        }
                    });
                    return;
                }

                mImageAdapter = null;
                if (mImageAdapter == null) {
                    mImageAdapter = new ImageAdapter(RemoteActivity.this, RemoteActivity.this.mDocumentImages);
                    img_remote.setLayoutManager(new LinearLayoutManager(RemoteActivity.this, RecyclerView.VERTICAL, false));
                    img_remote.setAdapter(mImageAdapter);
                } else {
                    mImageAdapter.notifyDataSetChanged();
                }

                //如果不在顶部，直接快速回到顶部

                if (img_remote.computeVerticalScrollOffset() != 0) {
                    img_remote.smoothScrollToPosition(0);
                }
                noticeMiniProgram(3, panelsXBean.getFileId());
            }

            @Override
            public void onFail(String failCode) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(RemoteActivity.this, failCode);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 本地显示
     *
     * @param panelsXBean 每个文本的对象
     */
    private void showLocalPdf(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean) {

        currentFileId = panelsXBean.getFileId();

        mDocumentImages.clear();
        mImageAdapter = null;
        // This expects the cache to hold a non-null list for currentFileId.
        // readCurrentInsuranceDocument only calls this after checking that the list is present and
        // non-empty. Images keep their cached order, with no showOrder sort.
        ArrayList<String> localPath = mRemoteDocumentHashMap.get(currentFileId);
        for (int i = 0; i < localPath.size(); i++) {
            String s = localPath.get(i);
            QueryDocumentsImagesResponseBean.DataBean dataBean = new QueryDocumentsImagesResponseBean.DataBean();
            dataBean.setImgFilePath(s);
            mDocumentImages.add(dataBean);
        }
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAdapter(RemoteActivity.this, mDocumentImages);
            img_remote.setLayoutManager(new LinearLayoutManager(RemoteActivity.this, RecyclerView.VERTICAL, false));
            img_remote.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.notifyDataSetChanged();
        }

        //如果不在顶部，直接快速回到顶部

        if (img_remote.computeVerticalScrollOffset() != 0) {
            img_remote.smoothScrollToPosition(0);
        }

        noticeMiniProgram(3, panelsXBean.getFileId());

    }


}
