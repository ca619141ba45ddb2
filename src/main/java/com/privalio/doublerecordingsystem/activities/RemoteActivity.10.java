package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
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
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    private static final String TAG =  String.class.getSimpleName();

    private RecyclerView rv_remote,img_remote;
    private LinearLayout ll_notice_sign_tips_remote;

    private RelativeLayout rl_copy_remote;
    private LinearLayout ll_copy_text_remote;
    private Button btn_next_remote;
    private Button btn_back_documents_remote;
    private RelativeLayout ll_board_remote;
    private RelativeLayout rl_full_certificates;


    private RadioButton rb_projection, rb_handle;

    private LinearLayout ll_back_remote;

    private TextView tv_full_card_tips_scene;
    private TextView tv_card_tips_remote;

    private WebView web_view;


    private int copy_index=0;
    private ArrayList<Bitmap> bitmaps;
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private int mReadPosition = 0;
    private boolean isOcrSuccess = true;
    private String mCode;
    private String mCurrentSnatUserId;
    private String mTempCurrentSnatUserId="";
    private LinearLayout ll_replay_remote,ll_insurance_documents_remote;
    private SubsamplingScaleImageView img_show_card;
    private String mCurrentCardUrl = "";
    private String mSendImgUrl = "";
    private String mOrderSn;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private boolean isCopy = false;
    private LinearLayout ll_insured_documents_screen_my_scene,ll_parent_bg_cards,ll_applicant_documents_screen_my_scene,ll_documents_screen_my_scene;
    private FrameLayout fl_remote;

    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private int mDocumentBack = -1;
    //是否自动返回
    private boolean isAutoShowDocuments = true;
    private LinearLayout ll_documents_scene;
    private boolean isCopyBoardInitSuccess = false;
    private RelativeLayout rl_top_remote,rl_bottom_remote;
    private LinearLayout ll_board_parent;
    private boolean isFullOrMiniShowImage = false;
    private boolean isPreviewDocuments = false;
    private TRTCCloud mTRTCCloud;
    private TextClock date_remote;
    private Chronometer timer_remote;
    private int mCurrentType = 0;
    private boolean isAutoShowCopyText = false;
    private LinearLayout  ll_cash_parent;
    private boolean isSlideBottomForCashList = false;
    boolean isShowSwitchView = false;

    /**
     * Gate for leaving the document step. Read type "151" only needs the cash list scrolled to the
     * bottom. Otherwise the document at mReadPosition must be scrolled to the bottom unless the
     * signing board is showing. Requires mCurrentBean to be non-null and mReadPosition to be a
     * valid index into documents.
     */
    private void isAutoDocumentBackOrHandler() {
        if ("151".equals(mCurrentBean.getReadDocType())){
            if (!isSlideBottomForCashList) {
                ToastUtils.show(this, "请完成全部单证阅读");
                return;
            }
        }else {
            if (documents != null && !documents.isEmpty()) {
                if (documents.size() == 1) {
                    // With a single document, mReadPosition must be 0 or get throws.
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    String signFlag = panelsXBean.getSignFlag();
                    boolean slideBottom = panelsXBean.isSlideBottom();
                    if (!slideBottom&&ll_board_parent.getVisibility()!=View.VISIBLE) {//未完成阅读
                        ToastUtils.show(this, "请完成全部单证阅读");
                        return;
                    } else {
                        if (!isPreviewDocuments){
                            // Sign flag "N" blocks leaving unless this is a preview or the signing
                            // board is already showing.
                            if ("N".equals(signFlag)&&ll_board_parent.getVisibility()!=View.VISIBLE) {
                                ToastUtils.show(this, "请先完成签名");
                                return;
                            }
                        }
                    }
                } else {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    String signFlag = panelsXBean.getSignFlag();
                    boolean slideBottom = panelsXBean.isSlideBottom();
                    if (!slideBottom&&ll_board_parent.getVisibility()!=View.VISIBLE) {//未完成阅读
                        ToastUtils.show(this, "请完成全部单证阅读");
                        return;
                    } else {
                        if (!isPreviewDocuments) {
                            if ("N".equals(signFlag)&&ll_board_parent.getVisibility()!=View.VISIBLE) {
                                ToastUtils.show(this, "请先完成签名");
                                return;
                            }
                        }
                        // With several documents shown in the list, web view or cash view, every
                        // entry must be scrolled to the bottom. The first unread one greys out the
                        // back button and stops here. Null entries are skipped.
                        if (img_remote.getVisibility() == View.VISIBLE || web_view.getVisibility() == View.VISIBLE ||ll_cash_parent.getVisibility()==View.VISIBLE) {
                            for (QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean documentsBean : documents) {
                                if (documentsBean != null) {
                                    if (!documentsBean.isSlideBottom()) {//未完成阅读
                                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
                                        ToastUtils.show(this, "请完成全部单证阅读");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Past this point all checks have passed, so the sign tip is hidden and the timer is moved
        // back to the centre of its parent.
        if (ll_notice_sign_tips_remote.getVisibility()==View.VISIBLE){
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.START_OF);
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        timer_remote.setLayoutParams(layoutParams);
        if (isAutoShowDocuments) {
            String readDocType = mCurrentBean.getReadDocType();
            // Only read type "0110" can step into another document automatically, and it uses the
            // entry at index 1. So it needs at least two entries, and the size check also covers
            // null and empty lists.
            if ("0110".equals(readDocType)) {
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
                if (panelsXBeans == null || panelsXBeans.isEmpty() || panelsXBeans.size() <= 1) {
                    noticeMiniProgram(1, mCurrentBean.getId());
                    RxUtils.dispose();
                    backPreLevel();
                } else {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documentsUrlMap.get(readDocType).get(1);
                    LogUtils.d(TAG, "panelsXBean------->" + panelsXBean);
                    if (panelsXBean == null) {
                        noticeMiniProgram(1, mCurrentBean.getId());
                        RxUtils.dispose();
                        backPreLevel();
                    } else {
                        // Rx work is disposed on every exit path before the screen changes.
                        RxUtils.dispose();
                        autoDocumentBackLevel(panelsXBean);
                    }
                }
            } else {
                noticeMiniProgram(1, mCurrentBean.getId());
                RxUtils.dispose();
                backPreLevel();
            }
        } else {
            // mDocumentBack -1 notifies type 1 and 1 notifies type 2. Any other value sends no
            // notice but still goes back.
            if (mDocumentBack == -1) {
                noticeMiniProgram(1, mCurrentBean.getId());
            } else if (mDocumentBack == 1) {
                noticeMiniProgram(2, mCurrentBean.getId());
            }
            RxUtils.dispose();
            backPreLevel();
        }
    }

    /**
     * Leaves the copy step when copying is done or the copy board never initialised. Otherwise it
     * only asks the user to press return.
     */
    private void judgeCopyComplete() {
        LogUtils.d(TAG, "mTempCurrentSnatUserId------>"+mTempCurrentSnatUserId);
        if (isCopy) {
            clearData();
            BoardUtils.getInstance().clearBoard(false);
            // The snapshot target is taken from the temp id on each exit. It starts as an empty
            // string, so before any id is set an empty id is passed to snapshotVideo as is, not
            // replaced by null.
            mCurrentSnatUserId = mTempCurrentSnatUserId;
            // Null, or an id equal to mOrderSn, snapshots with a null user id. Any other id,
            // including empty, is passed through.
            if (mCurrentSnatUserId!=null&&(StrUtils.isEmpty(mCurrentSnatUserId)||!mCurrentSnatUserId.equals(mOrderSn))) {
                mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
            } else {
                mTRTCCloud.snapshotVideo(null, 0, this);
            }
            // Value 1 hides the copy text and board views rather than rl_copy_remote.
            backDocumentsList(1);
        } else {
            if (!isCopyBoardInitSuccess) {
                clearData();
                BoardUtils.getInstance().clearBoard(false);
                mCurrentSnatUserId = mTempCurrentSnatUserId;
                if (mCurrentSnatUserId!=null&&(StrUtils.isEmpty(mCurrentSnatUserId)||!mCurrentSnatUserId.equals(mOrderSn))) {
                    mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
                } else {
                    mTRTCCloud.snapshotVideo(null, 0, this);
                }
                backDocumentsList(1);
            } else {
                ToastUtils.show(this, "当\"投保人或被保人\"完成抄写后，请点击【返回】原节点。");
            }
        }
    }

    /**
     * Resets copy state only for codes "4" and "6". The first tab gets the selected background and
     * copy_index returns to 0, so the next copy starts at the first tab.
     */
    private void clearData() {
        if ("4".equals(mCode) || "6".equals(mCode)) {
            if (bitmaps != null && !bitmaps.isEmpty()) {
                bitmaps.clear();
            }
            if (textViews!=null&&!textViews.isEmpty()){
                for (int i = 0; i < textViews.size(); i++) {
                    textViews.get(i).setBackground(i==0?getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy):getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
            }
            if (imageViews!=null&&!imageViews.isEmpty()){
                for (ImageView imageView : imageViews) {
                    imageView.setImageBitmap(null);
                }
            }
            copy_index=0;
        }
    }

    /**
     * Restores the documents screen. A value of 0 hides rl_copy_remote, and any other value hides
     * the copy text and board views. With isAutoShowCopyText the camera frame is laid out and type
     * 1 is sent with the current talk id. Otherwise the documents scene is shown and type 2 is
     * sent with an empty id.
     */
    private void backDocumentsList(int value) {
        ll_insurance_documents_remote.setVisibility(View.VISIBLE);
        ll_replay_remote.setVisibility(View.VISIBLE);
        ll_back_remote.setVisibility(View.VISIBLE);
        btn_next_remote.setVisibility(View.VISIBLE);
        date_remote.setVisibility(View.VISIBLE);
        if (value==0){
            rl_copy_remote.setVisibility(View.GONE);
        }else {
            ll_copy_text_remote.setVisibility(View.GONE);
            ll_board_remote.setVisibility(View.GONE);
        }
        if (isAutoShowCopyText){
            UIUtils.setLayoutParams(this,rl_top_remote,fl_remote,rv_remote,rl_bottom_remote);
            fl_remote.setVisibility(View.VISIBLE);
            noticeMiniProgram(1, mCurrentBean.getId());
        }else {
            UIUtils.setLayoutParams(this,rl_top_remote,ll_documents_scene,rl_bottom_remote);
            ll_documents_scene.setVisibility(View.VISIBLE);
            noticeMiniProgram(2, "");
        }
    }

    /**
     * Only type 1 reloads the card image into the small view. Any other type, or an empty card
     * URL, hides it. Type 13 with mCurrentType is sent on every call.
     */
    private void closeFullCertificates(int type) {
        isFullOrMiniShowImage = false;
        rl_full_certificates.setVisibility(View.GONE);
        String identifyObject = mCurrentBean.getIdentifyObject();
        if (isShowSwitchView){
            if ("agent".equals(identifyObject)){
                ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }else if ("appnt".equals(identifyObject)){
                ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)){
                ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }
        }
        scaleCameraView(1);
        if (!StrUtils.isEmpty(mCurrentCardUrl)&&type==1) {//关闭时候再加载证件的图片
            // The loading dialog opened on start is dismissed on both success and failure.
            GlideUtils.loadImg(this, mCurrentCardUrl, new OnLoadCardListener() {
                @Override
                public void onLoadStart() {
                    ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "图片加载中...");
                }

                @Override
                public void onLoadImageSuccess(File resource) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (img_show_card.getVisibility() != View.VISIBLE) {
                        img_show_card.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                    // The small card view is fixed at 300 x 180 dp.
                    layoutParams.height = DpUtils.dip2px(RemoteActivity.this, 180);
                    layoutParams.width = DpUtils.dip2px(RemoteActivity.this, 300);
                    img_show_card.setLayoutParams(layoutParams);
                    img_show_card.setImage(ImageSource.uri(Uri.fromFile(resource)));
                }

                @Override
                public void onLoadImageFail() {
                    ProgressDialogUtils.getInstance().dismiss();
                    img_show_card.setVisibility(View.GONE);
                    ToastUtils.show(RemoteActivity.this, "图片加载失败");
                }
            });
        } else {
            img_show_card.setVisibility(View.GONE);
        }
        noticeMiniProgram(13, mCurrentType+"");
    }

    /**
     * Shows the agent card prompt for cardType 1 to 4. Any other cardType, or neither radio
     * checked, leaves the tip text empty, which clears both tip views. isOcrSuccess is reset to
     * true on every path.
     */
    private void showAutoFullAgentCertificates(int cardType){
        selectAgentCertificateButton(cardType);
        String auto_information = "";
        if (rb_handle.isChecked()) {
            if (cardType == 1) {
                // In handheld mode the code sent with type 17 does not follow cardType for the
                // first two: cardType 1 sends "2" and cardType 2 sends "1". Types 3 and 4 send "3"
                // and "4".
                noticeMiniProgram(17, "2");
                auto_information = "请出示营销人员有效身份证人像面，并面向镜头展示，保持5秒以上";
            } else if (cardType == 2) {
                noticeMiniProgram(17, "1");
                auto_information = "请出示营销人员有效身份证国徽面，并面向镜头展示，保持5秒以上";
            } else if (cardType == 3) {
                noticeMiniProgram(17, "3");
                auto_information = "请出示营销人员有效执业证正面，并面向镜头展示，保持5秒以上";
            } else if (cardType == 4) {
                noticeMiniProgram(17, "4");
                auto_information = "请出示营销人员有效执业证反面，并面向镜头展示，保持5秒以上";
            }
            isFullOrMiniShowImage = false;
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            // Handheld mode shows the card frame overlay and disposes pending Rx work.
            RxUtils.dispose();
        } else if (rb_projection.isChecked()) {//投屏
            ll_documents_screen_my_scene.setVisibility(View.GONE);
            // The URL is copied before the empty check, so mSendImgUrl is set even when projection
            // falls back to handheld.
            mSendImgUrl = mCurrentCardUrl;
            if (!StrUtils.isEmpty(mSendImgUrl)){
                isFullOrMiniShowImage = true;
                ll_parent_bg_cards.setVisibility(View.GONE);
                rl_full_certificates.setVisibility(View.VISIBLE);
                // This activity is the load listener here, so its own onLoad callbacks handle the
                // full-screen image.
                GlideUtils.loadImg(this, mCurrentCardUrl, this);
                if (cardType == 1) {
                    auto_information = "这是我的身份证人像面，请您核对，需保持5秒";
                } else if (cardType == 2) {
                    auto_information = "这是我的身份证国徽面，请您核对，需保持5秒";
                } else if (cardType == 3) {
                    auto_information = "这是我的执业证正面，请您核对，需保持5秒";
                } else if (cardType == 4) {
                    auto_information = "这是我的执业证反面，请您核对，需保持5秒";
                }
                noticeMiniProgram(13, mCurrentType+"");
            }else {
                if (cardType == 1) {
                    auto_information = "请代理人出示身份证人像面，并保持5秒";
                } else if (cardType == 2) {
                    auto_information = "请代理人出示身份证国徽面，并保持5秒";
                } else if (cardType == 3) {
                    auto_information = "请代理人出示执业证正面，并保持5秒";
                } else if (cardType == 4) {
                    auto_information = "请代理人出示执业证反面，并保持5秒";
                }
                // An empty card URL falls back to the handheld prompt. closeFullCertificates(1)
                // then hides the small image, because the URL is empty, and sends type 13.
                isFullOrMiniShowImage = false;
                img_show_card.setVisibility(View.GONE);
                ll_parent_bg_cards.setVisibility(View.VISIBLE);
                closeFullCertificates(1);
                ToastUtils.show(this,"图片为空，请手持展示！");
            }
        }
        isOcrSuccess=true;
        tv_card_tips_remote.setVisibility(View.VISIBLE);
        tv_card_tips_remote.setText(auto_information);
        tv_full_card_tips_scene.setText(auto_information);
    }
}
