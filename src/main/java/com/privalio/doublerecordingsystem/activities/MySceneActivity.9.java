package com.privalio.doublerecordingsystem.activities;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.base.BaseActivity;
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
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {
    private LinearLayout ll_documents_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private TextView tv_id_card_face_my_scene;
    private TextView tv_id_card_back_my_scene;
    private LinearLayout ll_documents_screen_my_scene;
    private TextView tv_id_zyz_my_scene;
    private TextView tv_id_zyz_my_scene_back;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private LinearLayout ll_notice_documents;
    private Button btn_next_screen;
    private Button btn_next_script_screen;
    private RecyclerView rv_remote;
    private FrameLayout fl_documents_remote;
    private Button btn_next_remote;
    private RadioButton rb_handle;
    private RadioButton rb_projection;
    private LinearLayout ll_sign_tips;
    private TextView tv_card_tips_scene;
    private RelativeLayout rl_bottom_remote;
    private RelativeLayout rl_full_certificates;
    private SubsamplingScaleImageView img_show_card;
    private LinearLayout ll_parent_bg_cards;
    private TextView tv_full_card_tips_scene;
    private String mApplicantCertificatesBackUrl;
    private String mApplicantCertificatesFrontUrl;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String mCustodianCertificatesBackUrl;
    private String mCustodianCertificatesFrontUrl;
    private String mInsuredCertificatesBackUrl;
    private String mInsuredCertificatesFrontUrl;
    private String mOrderSn;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    /**
     * Keys are ordinal words, one per card slot. put overwrites, so selecting the same card again
     * does not add an entry.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();
    /**
     * Stays null until a countdown is started. It is disposed here only in the old copy flow when
     * readFlag is "N".
     */
    Disposable countdown = null;

    /**
     * 恢复当前识别对象对应证件按钮的默认字体
     */
    private void recoveryButtonStatus() {
        // Without a current talk there is no row to reset.
        if (mCurrentBean == null) {
            return;
        }
        // "insured,guardian" shares the insured row with "insured". Any other identify object
        // leaves the fonts as they are.
        String confirm = mCurrentBean.getIdentifyObject();
        if ("appnt".equals(confirm)) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("insured".equals(confirm) || "insured,guardian".equals(confirm)) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("agent".equals(confirm)) {
            int childCount = ll_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }


    /**
     * Only buttonId 4 shows the script button. Ids 1 to 3 show the next button. Any other id
     * changes nothing.
     */
    private void selectAgentCertificateButton(int buttonId) {
        if (buttonId == 1) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);
        } else if (buttonId == 2) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("second", "cardBack");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);
        } else if (buttonId == 3) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("third", "cardLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);
        } else if (buttonId == 4) {
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("fourth", "CardBackLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }


    /**
     * An empty string means there is no image for projection. Handheld mode resets it to "" so a
     * later projection does not reuse a stale URL.
     */
    private String mCurrentCardUrl = "";
    private boolean isFullOrMiniShowImage = false;
    private boolean isClickCopyText = false;
    private boolean isClickSignButton = false;
    private boolean isOcrSuccess = true;//是否可识别身份证
    private boolean isShowCustodian = false;//是否识别监护人身份证明


    private void showAutoFullOtherCertificates(String type) {
        String cardTips = "";
        // This call has to stay before the projection check below, because it sets
        // mCurrentCardUrl, which that check reads. Swapping the order would test the previous
        // card's URL.
        selectOtherCertificateButton(type);
        evaluate(type);
        if (rb_handle.isChecked()) {//手持点击
            if ("1".equals(type)) {
                cardTips = "请出示投保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("2".equals(type)) {
                cardTips = "请出示投保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("3".equals(type)) {
                cardTips = "请出示被保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("4".equals(type)) {
                cardTips = "请出示被保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("26".equals(type)) {
                cardTips = "请出示监护人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("27".equals(type)) {
                cardTips = "请出示监护人有效身份证明反面，并面向镜头展示，保持5秒以上";
            }
            isFullOrMiniShowImage = false;
            mCurrentCardUrl = "";
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            RxUtils.dispose();
        } else {
            if (rb_projection.isChecked()) {//投影点击
                // Projection needs an image. When the URL for this card is null or empty, the
                // method falls back to the handheld layout and shows a toast. The tip text still
                // names the card.
                if (!StrUtils.isEmpty(mCurrentCardUrl)) {
                    isFullOrMiniShowImage = true;
                    rl_full_certificates.setVisibility(View.VISIBLE);
                    ll_parent_bg_cards.setVisibility(View.GONE);
                    // The activity is passed both as the context and as the load listener, since
                    // it implements OnLoadCardListener.
                    GlideUtils.loadImg(this, mCurrentCardUrl, this);
                    scaleFullCameraView();
                    if ("1".equals(type)) {
                        cardTips = "这是投保人的身份证明正面，需保持5秒";
                    } else if ("2".equals(type)) {
                        cardTips = "这是投保人的身份证明反面，需保持5秒";
                    } else if ("3".equals(type)) {
                        cardTips = "这是被保人的身份证明正面，需保持5秒";
                    } else if ("4".equals(type)) {
                        cardTips = "这是被保人的身份证明反面，需保持5秒";
                    } else if ("26".equals(type)) {
                        cardTips = "这是监护人的身份证明正面，需保持5秒";
                    } else if ("27".equals(type)) {
                        cardTips = "这是监护人的身份证明反面，需保持5秒";
                    }
                } else {
                    if ("1".equals(type)) {
                        cardTips = "请投保人出示身份证明正面，需保持5秒";
                    } else if ("2".equals(type)) {
                        cardTips = "请投保人出示身份证明反面，需保持5秒";
                    } else if ("3".equals(type)) {
                        cardTips = "请被保人出示身份证明正面，需保持5秒";
                    } else if ("4".equals(type)) {
                        cardTips = "请被保人出示身份证明反面，需保持5秒";
                    } else if ("26".equals(type)) {
                        cardTips = "请监护人出示身份证明正面，需保持5秒";
                    } else if ("27".equals(type)) {
                        cardTips = "请监护人出示身份证明反面，需保持5秒";
                    }
                    closeFullCertificates(1);
                    ToastUtils.show(this, "图片为空，请手持展示！");
                    isFullOrMiniShowImage = false;
                    mCurrentCardUrl = "";
                    img_show_card.setVisibility(View.GONE);
                    ll_parent_bg_cards.setVisibility(View.VISIBLE);
                    RxUtils.dispose();
                }
            }
        }
        // This runs on every call. If neither radio button is checked, or the type is not one
        // listed above, cardTips stays "" and both tip views are cleared.
        isOcrSuccess = true;
        tv_card_tips_scene.setVisibility(View.VISIBLE);
        tv_card_tips_scene.setText(cardTips);
        tv_full_card_tips_scene.setText(cardTips);
    }

    //按证件类型加粗投保人或被保人证件按钮，按钮 id 即证件类型
    private void selectOtherCertificateButton(String type) {
        // Types "1" and "2" live in the applicant row. "3", "4", "26" and "27" live in the insured
        // row. Any other type leaves all fonts unchanged.
        if ("1".equals(type) || "2".equals(type)) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView view = (TextView) childAt;
                    // Each button's view id equals its card type number, so type "26" bolds the
                    // child whose id is 26. Only the numeric literals checked above reach this
                    // parse, so it cannot throw.
                    if (view.getId() == Integer.parseInt(type)) {
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        view.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        } else if ("3".equals(type) || "4".equals(type) || "26".equals(type) || "27".equals(type)) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView view = (TextView) childAt;
                    if (view.getId() == Integer.parseInt(type)) {
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        view.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    //按证件类型取当前证件图片，并切换下一步按钮；最后一张证件显示话术按钮
    private void evaluate(String type) {
        // Picks the image URL for the card type and decides which button comes next. The last card
        // shows the script button instead of the next button. Without a custodian the last card is
        // type "4". With isShowCustodian set it is type "27", so "4" keeps the next button visible
        // and leads on to "26" and "27".
        if ("1".equals(type)) {
            mCurrentCardUrl = mApplicantCertificatesFrontUrl;
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
        } else if ("2".equals(type)) {
            mCurrentCardUrl = mApplicantCertificatesBackUrl;
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("second", "cardBack");
        } else if (isShowCustodian) {
            if ("3".equals(type)) {
                mCurrentCardUrl = mInsuredCertificatesFrontUrl;
                btn_next_script_screen.setVisibility(View.GONE);
                btn_next_screen.setVisibility(View.VISIBLE);
                mCertificatesFlags.put("third", "cardFront");
            } else if ("4".equals(type)) {
                mCurrentCardUrl = mInsuredCertificatesBackUrl;
                btn_next_script_screen.setVisibility(View.GONE);
                btn_next_screen.setVisibility(View.VISIBLE);
                mCertificatesFlags.put("fourth", "cardBack");
            } else if ("26".equals(type)) {
                mCurrentCardUrl = mCustodianCertificatesFrontUrl;
                btn_next_script_screen.setVisibility(View.GONE);
                btn_next_screen.setVisibility(View.VISIBLE);
                mCertificatesFlags.put("fifth", "cardFront");
            } else if ("27".equals(type)) {
                mCurrentCardUrl = mCustodianCertificatesBackUrl;
                btn_next_script_screen.setVisibility(View.VISIBLE);
                btn_next_screen.setVisibility(View.GONE);
                mCertificatesFlags.put("sixth", "cardBack");
            }
        } else if ("3".equals(type)) {
            mCurrentCardUrl = mInsuredCertificatesFrontUrl;
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("third", "cardFront");
        } else if ("4".equals(type)) {
            mCurrentCardUrl = mInsuredCertificatesBackUrl;
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("fourth", "cardBack");
        }
    }

    private void showBackDialog() {
        // Confirming finishes the activity, which ends the current recording. Cancelling only
        // closes the dialog.
        DialogUtils.showCommonDialog(this, "亲爱的用户，如果返回此次录制将会结束，需要重新开始录制，是否确认返回？", new OnDialogListener() {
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


    /**
     * All screen changes for copying happen in the switch query callback, so nothing moves until
     * the query succeeds.
     */
    private void showCopyText() {
        queryCopySwitch();
    }

    private void showOldCopyText() {
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }
        // INVISIBLE, not GONE, so the list keeps its layout space while hidden.
        rv_remote.setVisibility(View.INVISIBLE);
        tv_card_tips_scene.setText("请向镜头展示抄写的风险提示语，需保持5秒");
        // mQueryDocumentsResponseBean and its data must already be loaded. Neither is null-checked
        // here.
        String readFlag = mQueryDocumentsResponseBean.getData().getReadFlag();
        // Only "N" stops the countdown and updates the copy status. Any other value leaves the
        // countdown running.
        if (!StrUtils.isEmpty(readFlag) && "N".equals(readFlag)) {
            //readFlag 为 N 时停止倒计时并更新抄写状态
            if (countdown != null && !countdown.isDisposed()) {
                countdown.dispose();
            }
            updateCopyStatus();
        }
    }

    /**
     * 查询抄写开关
     */
    private void queryCopySwitch() {
        // Queries the copy switch for this order using the fixed switch code "8". A loading dialog
        // covers the request.
        RetrofitUtils.querySwitchInfo(mOrderSn, "8", new OnResultListener<QuerySwitchInfoResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "加载抄写中...");
            }

            @Override
            public void onSuccess(QuerySwitchInfoResponseBean mT) {
                ProgressDialogUtils.getInstance().dismiss();

                // The copy flag is set and the sign flag cleared before the layout changes, so
                // state and screen agree once either copy view is shown.
                isClickCopyText = true;
                isClickSignButton = false;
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
                if (btn_next_remote.getVisibility() != View.VISIBLE) {
                    btn_next_remote.setVisibility(View.VISIBLE);
                }
                if (tv_card_tips_scene.getVisibility() != View.VISIBLE) {
                    tv_card_tips_scene.setVisibility(View.VISIBLE);
                }
                if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
                    rl_bottom_remote.setVisibility(View.VISIBLE);
                }

                // An empty or null enable, or "1", selects the new copy view. Any other non-empty
                // value selects the old one. That means a missing value defaults to the new view.
                String enable = mT.getData().getEnable();
                if (!StrUtils.isEmpty(enable) && !"1".equals(enable)) {
                    showOldCopyText();
                } else {
                    showNewCopyText();
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure only the dialog is closed and a toast is shown, so the screen and
                // flags stay as they were.
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "查询抄写开关失败：" + msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
