package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.request.QueryBlockedSwitchInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryBlockedSwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.GpsUtil;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG;
    private TextView tv_card_tips_scene;
    private Button btn_next_script_screen;
    private RadioButton rb_handle, rb_projection;
    private ImageView img_location_scene;
    private TextView tv_location_scene;
    private boolean locationStatus;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private LinearLayout ll_documents_screen_my_scene, ll_applicant_documents_screen_my_scene,
            ll_insured_documents_screen_my_scene;
    private RelativeLayout rl_full_certificates;
    private SubsamplingScaleImageView img_show_card;
    private TextView tv_full_card_tips_scene;
    private TextView tv_blocked;
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private TextView title_copy_scene;
    private BoardView board_view_copy;
    private BoardView board_view_sign;
    private String text;
    private ArrayList<Bitmap> bitmaps;
    private Button btn_start_remote, btn_next_screen;
    private LinearLayout ll_parent_bg_cards;
    private RecyclerView rv_remote;
    private Button btn_submit_sign;
    Intent intent;
    private String mOrderSn;
    private boolean isCopy = false;
    private boolean isFullOrMiniShowImage = false;
    private boolean isClickCopyText = false;
    private boolean isClickSignButton = false;
    private int copy_index = 0;
    private String mAgentCity = "";
    private String mApplicantCity = "";
    private String mInsuredCity = "";
    private String mProvince = "";
    boolean isShowSwitchView = false;

    /**
     * Resets whichever pad is active. For signing it clears the board unless the current document
     * is already signed. For copying it either redraws the current character or steps back one
     * character.
     */
    private void resign() {
        if (isClickSignButton) {
            // mReadPosition indexes documents, so a position past the last entry has nothing to
            // re-sign.
            if (mReadPosition > documents.size() - 1) {
                return;
            }
            // A signFlag of "Y" marks a submitted signature, and that signature can no longer be
            // cleared.
            if ("Y".equals(documents.get(mReadPosition).getSignFlag())) {
                ToastUtils.show(MySceneActivity.this, "已提交签名，不支持重签！");
                return;
            }
            if (board_view_sign != null) {
                board_view_sign.clear();
            }
        } else if (isClickCopyText) {
            if (isCopy) {
                ToastUtils.show(MySceneActivity.this, "已提交抄写，不支持重签！");
                return;
            }

            // Strokes on the board mean the current character is still being written, so only that
            // character is cleared and its guide redrawn. copy_index does not move.
            if (!StrUtils.isEmpty(board_view_copy.getHistoryTimePoints())) {
                if (board_view_copy != null) {
                    board_view_copy.clear();
                }
                // substring(copy_index, copy_index + 1) needs copy_index < text.length(), so this
                // also covers the case where every character has been copied.
                if (copy_index >= text.length()) {
                    return;
                }
                String label = text.substring(copy_index, copy_index + 1);
                board_view_copy.setText(label);
                board_view_copy.drawText();
            } else {
                if (board_view_copy != null) {
                    board_view_copy.clear();
                }
                // This clamps the index to the slot count before stepping back. For example, with
                // 5 slots and copy_index 3, the index becomes 2 and the title reads "(3/" +
                // text.length() + ")".
                if (copy_index > textViews.size()) {
                    copy_index = textViews.size();
                }
                // At index 0 there is nothing earlier to undo, so the first slot is reset in
                // place.
                if (copy_index > 0) {
                    copy_index = copy_index - 1;
                }
                // Stepping back onto the final slot puts the button label back to "下一个".
                if (copy_index == textViews.size() - 1) {
                    btn_submit_sign.setText("下一个");
                }
                title_copy_scene.setText("请抄录风险提示语录(" +
                        (copy_index + 1) + "/" + text.length() + ")");
                // This clears the stored image of the slot being redone.
                imageViews.get(copy_index).setImageBitmap(null);

                String label = text.substring(copy_index, copy_index + 1);
                board_view_copy.setText(label);
                board_view_copy.drawText();
                // This runs only when a later slot exists. It resets that slot's background and
                // drops the newest saved bitmap so the list matches the slots still filled.
                if (copy_index < textViews.size() - 1) {
                    textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                    if (bitmaps.size() >= 1) {
                        bitmaps.remove(bitmaps.size() - 1);
                    }
                }
            }
        }
    }

    private int mReadPosition = 0;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private SpeechUtils mSpeechUtils;
    private OfflineSpeechUtils mOfflineSpeechUtils;

    /**
     * The location check applies only when locationStatus is set. Without it, screen recording
     * starts at once. The checks run in order: permission, then GPS switch, then a non-empty
     * location text, then the server's blocked-area check.
     */
    private void startScreen() {
        if (locationStatus) {
            String[] permissions = PermissionUtils.
                    checkPermissions(MySceneActivity.this, PermissionUtils.LOCATION);
            if (permissions.length > 0) {
                // Request code 1007 is handled in onRequestPermissionsResult. That handler does
                // not call startScreen again, so the user has to start again after granting.
                PermissionUtils.requestPermissions(MySceneActivity.this, permissions, 1007);
            } else {
                boolean isOpen = GpsUtil.isOPen(MySceneActivity.this);
                LogUtils.d(TAG, "isOpen----->" + isOpen);
                if (!isOpen) {
                    noticeGPS();
                } else {
                    // An empty location label means no location was resolved yet. The user can
                    // retry getLocation, and recording does not start.
                    if (StrUtils.isEmpty(tv_location_scene.getText().toString().trim())) {
                        DialogUtils.showSingleDialog(this,
                                "双录获取定位信息失败，请点击【确定】重新获取",
                                new OnSingleDialogListener() {
                                    @Override
                                    public void onSingleClick() {
                                        DialogUtils.dismiss();
                                        getLocation();
                                    }
                                });
                    } else {
                        img_location_scene.setVisibility(View.VISIBLE);
                        tv_location_scene.setVisibility(View.VISIBLE);
                        queryBlockedSwitchInfo();
                    }
                }
            }
        } else {
            ScreenUtil.startScreenRecord(this, 1);
        }
    }

    /**
     * This asks the server whether recording is allowed in the current areas. The same mProvince
     * value is sent for the agent, the applicant and the insured.
     */
    private void queryBlockedSwitchInfo() {
        QueryBlockedSwitchInfoRequestBean bean = new QueryBlockedSwitchInfoRequestBean();
        bean.setAgentArea(mAgentCity);
        bean.setAppntArea(mApplicantCity);
        bean.setInsuredArea(mInsuredCity);
        bean.setAgentProvinceArea(mProvince);
        bean.setAppntProvinceArea(mProvince);
        bean.setInsuredProvinceArea(mProvince);
        bean.setOrderSn(mOrderSn);
        bean.setRecordType("1");
        RetrofitUtils.queryBlockedSwitchInfo(JSON.toJSONString(bean),
                new OnResultListener<QueryBlockedSwitchInfoResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "校验位置中...");
                    }

                    @Override
                    public void onSuccess(QueryBlockedSwitchInfoResponseBean bean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // Only an enable value of "0" allows recording. Any other value, including
                        // a missing one, blocks it.
                        if ("0".equals(bean.getData().getEnable())) {
                            ScreenUtil.startScreenRecord(MySceneActivity.this, 1);
                        } else {
                            // In the blocked case the server prompt replaces the list, the start
                            // button is disabled, and any online or offline speech is stopped.
                            String prompt = bean.getData().getPrompt();
                            rv_remote.setVisibility(View.GONE);
                            tv_blocked.setVisibility(View.VISIBLE);
                            tv_blocked.setText(prompt);
                            btn_start_remote.setEnabled(false);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
                            if (mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) {
                                mOfflineSpeechUtils.stop();
                            }
                            // isReading is a static field on SpeechUtils, not on this instance.
                            if (mSpeechUtils != null && SpeechUtils.isReading) {
                                mSpeechUtils.stop();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // "再次尝试" calls this method again, so retries can repeat with no limit.
                        DialogUtils.showSpecialDialog(MySceneActivity.this, "再次尝试", "取消", msg, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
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
                        // The loading dialog is dismissed on success, fail and complete, so
                        // whichever callbacks arrive, it does not stay on screen.
                        ProgressDialogUtils.getInstance().dismiss();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request started from startScreen is handled here.
        if (requestCode == 1007) {
            String[] s = PermissionUtils.isCompletePermissions(permissions, grantResults);
            if (s.length > 0) {
                DialogUtils.showSpecialDialog(MySceneActivity.this,
                        "设置", "取消",
                        "您已拒绝申请权限，点击设置，手动打开权限",
                        new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                PermissionUtils.goPermissionSet(MySceneActivity.this);
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
            } else {
                ToastUtils.show(this, "权限申请成功");
            }
        }
    }

    private void noticeGPS() {
        DialogUtils.showSpecialDialog(this,
                "开启", "取消",
                "双录流程需要打开GPS定位服务，系统检测到您尚未打开GPS定位服务！",
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 0 opens the system location settings. The result is not
                        // handled in this method.
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
    }

    private String mCurrentCardUrl = "";
    private boolean isOcrSuccess = true;
    /**
     * Leaves full-screen card display and brings the mini layout back. Passing index 1 reloads the
     * card thumbnail when mCurrentCardUrl is set. Any other index, or an empty URL, hides the
     * thumbnail. mCurrentBean must be non-null.
     */
    private void closeFullCertificates(int index) {
        isFullOrMiniShowImage = false;
        scaleCameraView(1);
        btn_next_script_screen.setVisibility(View.GONE);
        btn_next_screen.setVisibility(View.VISIBLE);
        rl_full_certificates.setVisibility(View.GONE);
        String identifyObject = mCurrentBean.getIdentifyObject();
        // The document panel to show is picked from the current talk's identify object. The
        // combined "insured,guardian" value shares the insured panel.
        if (isShowSwitchView) {
            if ("agent".equals(identifyObject)) {
                ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
            } else if ("appnt".equals(identifyObject)) {
                ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
            } else if ("insured".equals(identifyObject)
                    || "insured,guardian".equals(identifyObject)
                    ) {
                ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
            }
        }
        if (!StrUtils.isEmpty(mCurrentCardUrl) && index == 1) {
            GlideUtils.loadImg(MySceneActivity.this, mCurrentCardUrl, new OnLoadCardListener() {
                @Override
                public void onLoadImageSuccess(File file) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (img_show_card.getVisibility() != View.VISIBLE) {
                        img_show_card.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams params = img_show_card.getLayoutParams();
                    // The thumbnail is sized at 300 x 180 dp.
                    params.height = DpUtils.dip2px(MySceneActivity.this, 180);
                    params.width = DpUtils.dip2px(MySceneActivity.this, 300);
                    img_show_card.setLayoutParams(params);
                    img_show_card.setImage(ImageSource.uri(Uri.fromFile(file)));
                }

                @Override
                public void onLoadImageFail() {
                    ProgressDialogUtils.getInstance().dismiss();
                    img_show_card.setVisibility(View.GONE);
                    ToastUtils.show(MySceneActivity.this, "图片加载失败");
                }

                @Override
                public void onLoadStart() {
                    ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "图片加载中...");
                }
            });
        } else {
            img_show_card.setVisibility(View.GONE);
        }
    }

    /**
     * index selects the agent card face: 1 is the ID portrait side, 2 the ID emblem side, 3 the
     * licence front and 4 the licence back. Any other index leaves the prompt empty. The prompt
     * also stays empty if neither radio button is checked.
     */
    private void showAutoFullAgentCertificates(int index) {
        selectAgentCertificateButton(index);
        String man = "";
        boolean handle = rb_handle.isChecked();
        // Handheld mode clears mCurrentCardUrl. As a result, a later closeFullCertificates(1) does
        // not reload a thumbnail.
        if (handle) {
            if (index == 1) {
                man = "请出示营销人员有效身份证人像面，并面向镜头展示，保持5秒以上";
            } else if (index == 2) {
                man = "请出示营销人员有效身份证国徽面，并面向镜头展示，保持5秒以上";
            } else if (index == 3) {
                man = "请出示营销人员有效执业证正面，并面向镜头展示，保持5秒以上";
            } else if (index == 4) {
                man = "请出示营销人员有效执业证反面，并面向镜头展示，保持5秒以上";
            }
            isFullOrMiniShowImage = false;
            mCurrentCardUrl = "";
            img_show_card.setVisibility(View.GONE);
            ll_parent_bg_cards.setVisibility(View.VISIBLE);
            // Handheld mode and the no-image fallback call RxUtils.dispose, and the projection
            // path with an image does not.
            RxUtils.dispose();
        } else {
            boolean isProjection = rb_projection.isChecked();
            if (isProjection) {
                if (!StrUtils.isEmpty(mCurrentCardUrl)) {
                    isFullOrMiniShowImage = true;
                    ll_parent_bg_cards.setVisibility(View.GONE);
                    rl_full_certificates.setVisibility(View.VISIBLE);
                    // This activity is its own OnLoadCardListener for the full-screen image.
                    GlideUtils.loadImg(this, mCurrentCardUrl, this);
                    scaleFullCameraView();
                    if (index == 1) {
                        man = "这是我的身份证人像面，请您核对，需保持5秒";
                    } else if (index == 2) {
                        man = "这是我的身份证国徽面，请您核对，需保持5秒";
                    } else if (index == 3) {
                        man = "这是我的执业证正面，请您核对，需保持5秒";
                    } else if (index == 4) {
                        man = "这是我的执业证反面，请您核对，需保持5秒";
                    }
                } else {
                    if (index == 1) {
                        man = "请代理人出示身份证人像面，并保持5秒";
                    } else if (index == 2) {
                        man = "请代理人出示身份证国徽面，并保持5秒";
                    } else if (index == 3) {
                        man = "请代理人出示执业证正面，并保持5秒";
                    } else if (index == 4) {
                        man = "请代理人出示执业证反面，并保持5秒";
                    }
                    // Projection was chosen but there is no card image, so the code falls back to
                    // handheld display. mCurrentCardUrl is still empty here, so
                    // closeFullCertificates(1) hides the thumbnail instead of loading it.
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
        // OCR state is reset every time a card face is requested.
        isOcrSuccess = true;
        tv_card_tips_scene.setVisibility(View.VISIBLE);
        // The same prompt goes to both the mini and the full-screen tip views, so switching
        // layouts keeps the text in step.
        tv_card_tips_scene.setText(man);
        tv_full_card_tips_scene.setText(man);
    }

}
