package com.privalio.doublerecordingsystem.activities;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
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
import com.privalio.doublerecordingsystem.models.request.QueryBlockedSwitchInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryBlockedSwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloudListener;
import java.util.HashMap;

/**
 * Screen for remote recording sessions. It walks the agent, applicant, insured and custodian ID
 * cards, either held up to the camera or projected from stored images, and can gate recording on a
 * location check.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private RadioButton rb_handle;
    private RadioButton rb_projection;
    private TextView tv_card_tips_remote;
    private TextView tv_full_card_tips_scene;
    private TextView tv_id_card_back_my_scene;
    private TextView tv_id_card_face_my_scene;
    private TextView tv_id_zyz_my_scene;
    private TextView tv_id_zyz_my_scene_back;
    private SubsamplingScaleImageView img_show_card;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_parent_bg_cards;
    private RelativeLayout rl_full_certificates;
    private Button btn_next_script_screen;
    private Button btn_next_screen;
    private Button btn_start_remote;
    private TextView tv_blocked;
    private FrameLayout fl_remote;

    private boolean isOcrSuccess = true;
    private String mCurrentCardUrl = "";
    private String mSendImgUrl = "";
    private boolean isFullOrMiniShowImage = false;
    private int mCurrentType = 0;
    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private String mAgentCity = "";
    private String mApplicantCity = "";
    private String mInsuredCity = "";
    private String mAgentProvince = "";
    private String mApplicantProvince = "";
    private String mInsuredProvince = "";
    private boolean locationStatus;
    private boolean isShowCustodian = false;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String mCode;
    private String mInsuredCertificatesFrontUrl;
    private String mInsuredCertificatesBackUrl;
    private String mApplicantCertificatesBackUrl;
    private String mApplicantCertificatesFrontUrl;
    private String mCustodianCertificatesFrontUrl;
    private String mCustodianCertificatesBackUrl;
    /**
     * Records which cards were selected, keyed by position ("first" to "sixth"). Later selections
     * replace earlier values under the same key.
     */
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();
    private String mOrderSn;

    //选中代理人的证件
    private void selectAgentCertificateButton(int type) {
        // Types 1 to 4 select an agent card. Type 4 is the last, so the script button replaces the
        // next-card button. Any other value changes nothing.
        if (type == 1) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);

        } else if (type == 2) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("second", "cardBack");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);

        } else if (type == 3) {
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("third", "cardLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT_BOLD);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT);

        } else if (type == 4) {
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            // The key "fourth" is shared with the insured card back in evaluate, so whichever ran
            // last wins.
            mCertificatesFlags.put("fourth", "CardBackLicense");
            tv_id_card_face_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_card_back_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene.setTypeface(Typeface.DEFAULT);
            tv_id_zyz_my_scene_back.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Switches to an applicant, insured or custodian card: "1"/"2" applicant, "3"/"4" insured,
     * "26"/"27" custodian, with front before back. It then sets the matching prompt for handheld
     * or projection mode.
     */
    private void showAutoFullOtherCertificates(String type) {
        selectOtherCertificateButton(type);
        // evaluate must run before the branches below, because it sets mCurrentCardUrl and
        // mCurrentType, which the projection branch and both noticeMiniProgram calls read. For
        // example, type "3" sets mCurrentType to 7, so the mini program gets "7" with code 17
        // (handheld) or 13 (image shown).
        evaluate(type);
        String msg = "";
        if (rb_handle.isChecked()) {
            if ("1".equals(type)) {
                msg = "请出示投保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("2".equals(type)) {
                msg = "请出示投保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("3".equals(type)) {
                msg = "请出示被保人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("4".equals(type)) {
                msg = "请出示被保人有效身份证明反面，并面向镜头展示，保持5秒以上";
            } else if ("26".equals(type)) {
                msg = "请出示监护人有效身份证明正面，并面向镜头展示，保持5秒以上";
            } else if ("27".equals(type)) {
                msg = "请出示监护人有效身份证明反面，并面向镜头展示，保持5秒以上";
            }
            // Handheld mode: hide the card image and show the card buttons, since the customer
            // shows the real card to the camera.
            isFullOrMiniShowImage = false;
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            noticeMiniProgram(17, mCurrentType + "");
            RxUtils.dispose();
        } else if (rb_projection.isChecked()) {
            // In projection mode mCurrentBean must already be set. Its identifyObject decides
            // which document row to hide: "appnt" hides the applicant row, and "insured" or
            // "insured,guardian" hides the insured row.
            String identifyObject = mCurrentBean.getIdentifyObject();
            if ("appnt".equals(identifyObject)) {
                ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
            } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
            }
            // With no image for this card, projection falls back to the handheld layout and its
            // prompt.
            if (!StrUtils.isEmpty(mCurrentCardUrl)) {
                isFullOrMiniShowImage = true;
                rl_full_certificates.setVisibility(View.VISIBLE);
                ll_parent_bg_cards.setVisibility(View.GONE);
                GlideUtils.loadImg(this, mCurrentCardUrl, this);
                if ("1".equals(type)) {
                    msg = "这是投保人的身份证明正面，需保持5秒";
                } else if ("2".equals(type)) {
                    msg = "这是投保人的身份证明反面，需保持5秒";
                } else if ("3".equals(type)) {
                    msg = "这是被保人的身份证明正面，需保持5秒";
                } else if ("4".equals(type)) {
                    msg = "这是被保人的身份证明反面，需保持5秒";
                } else if ("26".equals(type)) {
                    msg = "这是监护人的身份证明正面，需保持5秒";
                } else if ("27".equals(type)) {
                    msg = "这是监护人的身份证明反面，需保持5秒";
                }
                // mSendImgUrl holds the image actually displayed. It is set only in this branch.
                mSendImgUrl = mCurrentCardUrl;
                noticeMiniProgram(13, mCurrentType + "");
            } else {
                if ("1".equals(type)) {
                    msg = "请投保人出示身份证明正面，需保持5秒";
                } else if ("2".equals(type)) {
                    msg = "请投保人出示身份证明反面，需保持5秒";
                } else if ("3".equals(type)) {
                    msg = "请被保人出示身份证明正面，需保持5秒";
                } else if ("4".equals(type)) {
                    msg = "请被保人出示身份证明反面，需保持5秒";
                } else if ("26".equals(type)) {
                    msg = "请监护人出示身份证明正面，需保持5秒";
                } else if ("27".equals(type)) {
                    msg = "请监护人出示身份证明反面，需保持5秒";
                }
                closeFullCertificates(1);
                ToastUtils.show(this, "图片为空，请手持展示！");
                isFullOrMiniShowImage = false;
                img_show_card.setVisibility(View.GONE);
                ll_parent_bg_cards.setVisibility(View.VISIBLE);
                RxUtils.dispose();
            }
        }
        // Every card switch resets isOcrSuccess to true. If type matches none of the cases, or
        // neither radio button is checked, msg stays "" and both tip views are cleared.
        isOcrSuccess = true;
        tv_card_tips_remote.setVisibility(View.VISIBLE);
        tv_card_tips_remote.setText(msg);
        tv_full_card_tips_scene.setText(msg);
    }


    //加粗显示其他类型当前选中证件
    private void selectOtherCertificateButton(String type) {
        if ("1".equals(type) || "2".equals(type)) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    // Only the strings "1" to "4", "26" and "27" reach parseInt, so it cannot
                    // throw here. A TextView is bolded only when its view id equals that number,
                    // so these child ids must be 1, 2, 3, 4, 26 and 27. Children that are not
                    // TextViews are skipped.
                    if (textView.getId() == Integer.parseInt(type)) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        } else if ("3".equals(type) || "4".equals(type) || "26".equals(type) || "27".equals(type)) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    if (textView.getId() == Integer.parseInt(type)) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    /**
     * Maps a card type to its mCurrentType (5 to 10) and image URL, and records the card in
     * mCertificatesFlags. The last card of a sequence shows btn_next_script_screen instead of
     * btn_next_screen. That is "2" for the applicant, "27" when a custodian is shown, and
     * otherwise "4". Any other type leaves mCurrentType and mCurrentCardUrl at their previous
     * values.
     */
    private void evaluate(String type) {
        if ("1".equals(type)) {
            mCurrentType = 5;
            mCurrentCardUrl = mApplicantCertificatesFrontUrl;
            btn_next_script_screen.setVisibility(View.GONE);
            btn_next_screen.setVisibility(View.VISIBLE);
            mCertificatesFlags.put("first", "cardFront");
        } else if ("2".equals(type)) {
            mCurrentType = 6;
            mCurrentCardUrl = mApplicantCertificatesBackUrl;
            btn_next_script_screen.setVisibility(View.VISIBLE);
            btn_next_screen.setVisibility(View.GONE);
            mCertificatesFlags.put("second", "cardBack");
        } else {
            if (isShowCustodian) {
                if ("3".equals(type)) {
                    mCurrentType = 7;
                    mCurrentCardUrl = mInsuredCertificatesFrontUrl;
                    btn_next_script_screen.setVisibility(View.GONE);
                    btn_next_screen.setVisibility(View.VISIBLE);
                    mCertificatesFlags.put("third", "cardFront");
                } else if ("4".equals(type)) {
                    mCurrentType = 8;
                    mCurrentCardUrl = mInsuredCertificatesBackUrl;
                    btn_next_script_screen.setVisibility(View.GONE);
                    btn_next_screen.setVisibility(View.VISIBLE);
                    mCertificatesFlags.put("fourth", "cardBack");
                } else if ("26".equals(type)) {
                    mCurrentType = 9;
                    mCurrentCardUrl = mCustodianCertificatesFrontUrl;
                    btn_next_script_screen.setVisibility(View.GONE);
                    btn_next_screen.setVisibility(View.VISIBLE);
                    // The keys "fifth" and "sixth" are written only when a custodian is shown.
                    mCertificatesFlags.put("fifth", "cardFront");
                } else if ("27".equals(type)) {
                    mCurrentType = 10;
                    mCurrentCardUrl = mCustodianCertificatesBackUrl;
                    btn_next_script_screen.setVisibility(View.VISIBLE);
                    btn_next_screen.setVisibility(View.GONE);
                    mCertificatesFlags.put("sixth", "cardBack");
                }}else{
                    if ("3".equals(type)) {
                        mCurrentType = 7;
                        mCurrentCardUrl = mInsuredCertificatesFrontUrl;
                        btn_next_script_screen.setVisibility(View.GONE);
                        btn_next_screen.setVisibility(View.VISIBLE);
                        mCertificatesFlags.put("third", "cardFront");
                    } else if ("4".equals(type)) {
                        mCurrentType = 8;
                        mCurrentCardUrl = mInsuredCertificatesBackUrl;
                        btn_next_script_screen.setVisibility(View.VISIBLE);
                        btn_next_screen.setVisibility(View.GONE);
                        mCertificatesFlags.put("fourth", "cardBack");
                    }

            }
        }
    }

    private void startScreenRecord() {
        // With locationStatus set, recording waits for the server location check in
        // queryBlockedSwitchInfo. Without it, recording starts at once.
        if (locationStatus) {
            queryBlockedSwitchInfo();
        }else{
            ScreenUtil.startScreenRecord(RemoteActivity.this, 1);
        }
    }

    /**
     * Builds the location check request from the agent, applicant and insured areas and sends it
     * as JSON with record type "0".
     */
    private void queryBlockedSwitchInfo(){
        QueryBlockedSwitchInfoRequestBean queryBlockedSwitchInfoRequestBean = new QueryBlockedSwitchInfoRequestBean();
        queryBlockedSwitchInfoRequestBean.setAgentArea(mAgentCity);
        queryBlockedSwitchInfoRequestBean.setAppntArea(mApplicantCity);
        // For codes "1" and "2", the insured fields are overwritten with the applicant's city and
        // province. They stay overwritten after this request is built.
        if ("1".equals(mCode) || "2".equals(mCode)) {
            mInsuredCity = mApplicantCity;
            mInsuredProvince = mApplicantProvince;
        }
        queryBlockedSwitchInfoRequestBean.setAgentProvinceArea(mAgentProvince);
        queryBlockedSwitchInfoRequestBean.setAppntProvinceArea(mApplicantProvince);
        queryBlockedSwitchInfoRequestBean.setInsuredProvinceArea(mInsuredProvince);
        queryBlockedSwitchInfoRequestBean.setInsuredArea(mInsuredCity);
        queryBlockedSwitchInfoRequestBean.setOrderSn(mOrderSn);
        queryBlockedSwitchInfoRequestBean.setRecordType("0");
        RetrofitUtils.queryBlockedSwitchInfo(JSON.toJSONString(queryBlockedSwitchInfoRequestBean), new OnResultListener<QueryBlockedSwitchInfoResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "校验位置中...");
            }

            @Override
            public void onSuccess(QueryBlockedSwitchInfoResponseBean data) {
                // The loading dialog is dismissed in success, failure and completion, so it is
                // closed whichever outcome ends the request.
                ProgressDialogUtils.getInstance().dismiss();
                // Recording starts only when enable is exactly "0". Any other value, including
                // null, takes the blocked path.
                if ("0".equals(data.getData().getEnable())) {
                    ScreenUtil.startScreenRecord(RemoteActivity.this, 1);
                } else {
                    // Blocked: hide the remote view, show the server prompt, disable the start
                    // button and stop any speech in progress, so nothing keeps playing over the
                    // blocked screen.
                    String prompt = data.getData().getPrompt();
                    fl_remote.setVisibility(View.GONE);
                    tv_blocked.setVisibility(View.VISIBLE);
                    tv_blocked.setText(prompt);
                    btn_start_remote.setEnabled(false);
                    btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
                    if (mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) {
                        mOfflineSpeechUtils.stop();
                    }
                    // SpeechUtils.isReading is a static flag, so this reads the state of the
                    // class, not of mSpeechUtils alone.
                    if (mSpeechUtils != null && SpeechUtils.isReading) {
                        mSpeechUtils.stop();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialDialog(RemoteActivity.this, "再次尝试", "取消", error, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // A retry rebuilds the request from the current fields and shows the
                        // loading dialog again.
                        queryBlockedSwitchInfo();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {
                ProgressDialogUtils.getInstance().dismiss();
            }
        });

    }

}
