package com.privalio.doublerecordingsystem.activities;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.ViewUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {


    private static final String TAG = MySceneActivity.class.getSimpleName();
    private BoardView board_view_sign;
    private LinearLayout ll_notice_sign_tips_remote;
    private TextView tv_sign_tips_scene;
    private Button btn_show_sign_documents_remote;
    private TextView tv_time_documents_remote;

    private Button btn_next_documents_remote;
    private Button btn_back_documents_remote;

    private LinearLayout ll_location_and_time;

    private FrameLayout fl_documents_remote;
    private ImageView img_central_remote;
    private PDFView img_remote;
    private LinearLayout ll_documents_scene;
    private LinearLayout ll_documents_tips;
    private LinearLayout ll_name_parent;
    private LinearLayout ll_notice_documents;
    private RelativeLayout rl_bottom_remote;
    private TextView tv_file_counts_scene;
    private TextView tv_notice_documents;
    private TXCloudVideoView tx_local;

    private WebView web_view_scene;

    private RelativeLayout root_view;
    private int mReadPosition = 0,mGroupPosition=0,mChildPosition=0;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private int mDocumentBack = -1;
    private boolean isPreviewDocuments = false;
    private boolean isClickSignButton = false;

    Disposable countdown = null;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private LinearLayout ll_flow_copy_parent;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private LinearLayout ll_cash_parent;
    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;


    private void showOldSignRemote() {
        isClickSignButton = true;
        if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE)
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);

        if (ll_notice_sign_tips_remote.getVisibility() == View.VISIBLE)
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        if (tv_sign_tips_scene.getVisibility() == View.GONE)
            tv_sign_tips_scene.setVisibility(View.VISIBLE);
        if (ll_documents_tips.getVisibility() == View.VISIBLE)
            ll_documents_tips.setVisibility(View.GONE);
        if (ll_notice_documents.getVisibility() == View.VISIBLE)
            ll_notice_documents.setVisibility(View.GONE);

        if (tv_time_documents_remote.getVisibility() == View.VISIBLE)
            tv_time_documents_remote.setVisibility(View.GONE);
        // Indexes the list without a null check, so documents must already be filled before the
        // sign view opens; the null/empty guard further down only gates the polling.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean = documents.get(mReadPosition);
        ll_documents_scene.setVisibility(View.GONE);
        img_remote.setVisibility(View.GONE);
        if (web_view_scene.getVisibility() == View.VISIBLE)
            web_view_scene.setVisibility(View.GONE);
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.GONE);
        // Undoes the CENTER_VERTICAL and END_OF rules that the document readers add for this
        // supplier code, so the location/time block is centred while signing.
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_location_and_time.setLayoutParams(layoutParams);
        }
        String signRoleBelongDesc = bean.getSignRoleBelongDesc();

        tv_sign_tips_scene.setText(signRoleBelongDesc);

        ViewGroup.LayoutParams txLocalLayoutParams = tx_local.getLayoutParams();
        // scaleView(-1, -1) sets MATCH_PARENT, which is -1, so the camera is re-added only once.
        // Index 0 places it first in root_view, drawn behind every sibling.
        if (txLocalLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            root_view.removeView(tx_local);
            ViewUtils.scaleView(tx_local, -1, -1);
            root_view.addView(tx_local, 0);
        }

        if (documents != null && !documents.isEmpty()) {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean2 = documents.get(mReadPosition);
            String signFlag = bean2.getSignFlag();
            String fileId = bean2.getFileId();
            // Polling starts only while the current file is still unsigned ("N"); a null, empty or
            // "Y" flag leaves the view open without a poll.
            if (!StrUtils.isEmpty(signFlag) && "N".equals(signFlag)) {
                if (isClickSignButton) {
                    // Poll every 5 seconds until the current file is reported as signed
                    countdown = RxUtils.countdown(300, 5, TimeUnit.SECONDS, new OnCountdownListener() {
                        @Override
                        public void onNext(Long aLong) {
                            LogUtils.d(TAG, "along----->" + aLong);
                            // The group list is re-read on every tick, so the poll sees a new flag
                            // only if mQueryDocumentsResponseBean itself is updated.
                            // mGroupPosition must point at the group holding fileId.
                            List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = mQueryDocumentsResponseBean.getData().getPanels().get(mGroupPosition).getPanels();
                            for (int i = 0; i < panels.size(); i++) {
                                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(i);
                                String fileId1 = panelsXBean.getFileId();
                                String signFlag1 = panelsXBean.getSignFlag();
                                // Matches the file captured when polling began by fileId, not by
                                // position, so it still works if mReadPosition moves meanwhile.
                                if (!StrUtils.isEmpty(fileId1) && fileId1.equals(fileId) && !StrUtils.isEmpty(signFlag1) && "Y".equals(signFlag1)) {
                                    btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                                    // Disposing through the shared field ends the poll once the
                                    // file reads "Y"; the field is also what any other code would
                                    // use to stop it.
                                    if (countdown != null && !countdown.isDisposed()) {
                                        countdown.dispose();
                                    }
                                } else {
                                    queryDocuments(3);
                                }

                            }

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }


            }
        }


    }

    /**
     * Returns to the document list while keeping the central image shown and the PDF and name
     * views hidden.
     */
    private void hideSignRemote() {
        ll_documents_scene.setVisibility(View.VISIBLE);
        img_remote.setVisibility(View.GONE);
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.GONE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出按钮事件处理
            DialogUtils.showSpecialDialog(this, "确认", "取消", "当前双录未完成，退出双录中断视频录制", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    finish();
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves to the next document. Type "151" walks the cash-value tables; any other type walks
     * documents. previewDocType 1 requires the current file to have been scrolled to the bottom.
     */
    private void readNextInsuranceDocuments(int previewDocType) {
        if (!"151".equals(mCurrentBean.getReadDocType())) {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean = documents.get(mReadPosition);
            //判断翻页前是否已经滑动至底部
            if (previewDocType == 1 && !bean.isSlideBottom()) {
                ToastUtils.show(this, "请滑动至文件底部，再点击【下一份】按钮");
                return;
            }

            //若未完成签名，禁止再阅读下一份
            String signFlag = bean.getSignFlag();
            // Outside preview mode an unsigned ("N") file blocks moving on; a null flag does not.
            if (!isPreviewDocuments && "N".equals(signFlag)) {
                ToastUtils.show(this, "请完成签名再点击【下一份】按钮");
                return;
            }

            if (documents != null && documents.size() <= 1) {
                ToastUtils.show(this, "当前目录下只有一个文件");
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                return;
            }
            // Worked example: with 4 documents and mReadPosition going from 1 to 2, the tip reads
            // file 3 with 1 left. At index 3 the Next button is hidden instead.
            this.mReadPosition++;
            LogUtils.d(TAG, "mReadPosition----->" + mReadPosition);
            if (mReadPosition == this.documents.size() - 1) {
                //文件都已读完毕
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ToastUtils.show(this, "当前目录下已全部阅读");
                ll_documents_tips.setVisibility(View.GONE);
            } else {
                String beRead = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (this.documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(beRead);
            }
            if (ll_notice_documents.getVisibility() != View.VISIBLE)
                ll_notice_documents.setVisibility(View.VISIBLE);
            if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
                //正常速度仔细阅读，并滑动至文件底部
                String message = "请 投保人 以 正常速度 仔细阅读，并滑动至文件底部";
                SpannableString spannableString = new SpannableString(message);
                // Offsets count the spaces. [2,5) bolds the three characters after "请 ", and
                // [8,12) bolds the four after "以 ". Changing the message text requires moving
                // these offsets.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_notice_documents.setText(spannableString);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // Places the location/time block to the end of the notice; showOldSignRemote
                // removes these rules again for the same supplier code.
                layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
                layoutParams.setMarginStart(DpUtils.dip2px(this, 10));
                ll_location_and_time.setLayoutParams(layoutParams);
            } else {
                tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
            }
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean nextBean = documents.get(mReadPosition);
            // Finds the group and child of the new document in the full response, matching on
            // fileId, templateCode and fileName. break leaves only the inner loop, so a match in a
            // later group overrides an earlier one. The sign poll reads mGroupPosition, so it must
            // be set here before signing.
            for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
                for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                    if (panelsXBean.getFileId().equals(nextBean.getFileId()) && panelsXBean.getTemplateCode().equals(nextBean.getTemplateCode()) && panelsXBean.getFileName().equals(nextBean.getFileName())) {
                        mGroupPosition = i;
                        mChildPosition = j;
                        LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                        LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                        break;
                    }
                }
            }

            // Shrinks the camera back only when an earlier sign view left it at MATCH_PARENT.
            if (tx_local.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                scaleCameraView(0);
            }

            //设置当前文件的阅读时间
            tv_time_documents_remote.setText("未阅读");
            readCurrentInsuranceDocument();
        } else {
            //检查当前文件是否已滑动至底部
            List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
            // The check runs on the current table, before the index moves.
            if (!data.get(mReadPosition).isSlideBottom()) {
                ToastUtils.show(this, "请先滑动到底部，在点击【下一份】按钮");
                return;
            }
            // The index is advanced before the bounds check, so on the last table it ends one past
            // the end and the method returns without redrawing.
            this.mReadPosition++;
            if (mReadPosition > data.size() - 1)
                return;
            doViewsOperation(mGetDealCashValueResponseBean);

            if (mReadPosition == data.size() - 1) {
                //文件都已读完毕
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ToastUtils.show(this, "当前目录下已全部阅读");
                ll_documents_tips.setVisibility(View.GONE);

            } else {

                String beRead = "正在阅读第" + (mReadPosition + 1) + "份价值表，剩余" + (data.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(beRead);
            }
        }


    }

    /**
     * Opens group position of the response for reading, starting at file temp. Resets
     * mReadPosition to 0 and rebuilds documents.
     */
    private void readDetailInsuranceDocuments(QueryDocumentsResponseBean bean, int position, int temp) {
        mDocumentBack = 1;
        ll_documents_scene.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.GONE);
        fl_documents_remote.setVisibility(View.VISIBLE);
        if (ll_notice_documents.getVisibility() != View.VISIBLE)
            ll_notice_documents.setVisibility(View.VISIBLE);
        if (ll_flow_copy_parent.getVisibility() == View.VISIBLE)
            ll_flow_copy_parent.setVisibility(View.GONE);
        if (board_view_sign.getVisibility() == View.VISIBLE)
            board_view_sign.setVisibility(View.GONE);
        if (ll_cash_parent.getVisibility() == View.VISIBLE)
            ll_cash_parent.setVisibility(View.GONE);
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())) {
            //正常速度仔细阅读，并滑动至文件底部
            String message = "请 投保人 以 正常速度 仔细阅读，并滑动至文件底部";
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_notice_documents.setText(spannableString);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_location_and_time.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_notice_documents);
            layoutParams.setMarginStart(DpUtils.dip2px(this, 10));
            ll_location_and_time.setLayoutParams(layoutParams);
        } else {
            tv_notice_documents.setText("请投保人阅读并亲自滑动至底部");
        }
        scaleCameraView(0);

        // documents is cleared rather than replaced, so the same list instance is reused across
        // groups.
        this.mReadPosition = 0;
        if (this.documents == null)
            this.documents = new ArrayList<>();
        else
            this.documents.clear();

        List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = bean.getData().getPanels().get(position).getPanels();
        //从选中的文件开始播放
        for (int i = 0; i < panels.size(); i++) {
            if (i >= temp) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = panels.get(i);
                documents.add(panelsBean);

            }
        }
        //加载头部文件
        for (int i = 0; i < panels.size(); i++) {
            if (i < temp) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels.get(i);
                documents.add(panelsXBean);
            }
        }

        // With two or more files, the first one must have no signRole for the Next button and
        // counter to show. A file that needs a signature hides them.
        if (documents.size() == 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
            ll_documents_tips.setVisibility(View.GONE);
        } else {
            // Assumes the chosen group is non-empty; an empty group reaches this get(0).
            String signRole = documents.get(mReadPosition).getSignRole();

            if (StrUtils.isEmpty(signRole)) {
                btn_next_documents_remote.setVisibility(View.VISIBLE);
                ll_documents_tips.setVisibility(View.VISIBLE);
                String beRead = "正在阅读第" + (mReadPosition + 1) + "份文件，剩余" + (this.documents.size() - (mReadPosition + 1)) + "份待阅读。请点击【下一份】继续投屏阅读";
                tv_file_counts_scene.setText(beRead);
            } else {
                btn_next_documents_remote.setVisibility(View.INVISIBLE);
                ll_documents_tips.setVisibility(View.GONE);
            }

        }
        readCurrentInsuranceDocument();
    }




}
