package com.privalio.doublerecordingsystem.activities;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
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
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.normal.GroupModel;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.utils.ViewUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the on-site recording screen. It runs the local TRTC camera, screen and audio recording,
 * scripted speech, document display, copying and signing for one order.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG;
    private ArrayList<Bitmap> bitmaps;
    private BoardView board_view_copy;
    private BoardView board_view_sign;
    private Button btn_finish_remote;
    private Button btn_next_remote;
    private Button btn_next_scene_documents;
    private Button btn_resign_sign;
    private Button btn_submit_sign;
    private TextClock date_remote;
    private FrameLayout fl_documents_remote;
    private FrameLayout fl_sign_parent;
    private List<ImageView> imageViews;
    private PDFView img_remote;
    private SubsamplingScaleImageView img_show_card;
    private ImageView img_sign;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_back_remote;
    private LinearLayout ll_documents_scene;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_documents_screen_remote;
    private LinearLayout ll_insurance_documents_remote;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private LinearLayout ll_notice_documents;
    private LinearLayout ll_parent_bg_cards;
    private LinearLayout ll_replay_remote;
    private LinearLayout ll_sign_tips;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private ExpandableAdapter mExpandableAdapter;
    private ArrayList<ExpandableGroupEntity> mExpandableGroups;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private String mOrderSn;
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private TRTCCloud mTRTCCloud;
    private TextView name_scene;
    private RadioGroup rg_projection_choices;
    private RelativeLayout rl_bottom_remote;
    private RelativeLayout rl_full_certificates;
    private RelativeLayout rl_top_remote;
    private RelativeLayout root_view;
    private RecyclerView rv_remote;
    private List<TextView> textViews;
    private Chronometer timer_remote;
    private TextView tv_card_tips_scene;
    private TextView tv_copy_complete_scene;
    private TextView tv_sign_tips_scene;
    private TextView tv_time_documents_remote;
    private TXCloudVideoView tx_local;
    private WebView web_view_scene;
    private int speechPosition = 0;
    private int mReadPosition = 0;
    private boolean isArtificial = false;
    private boolean isOcrSuccess = true;
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    private boolean isCompleteRecord = false;
    private boolean isCopy = false;
    private boolean isStartRecord = false;
    /**
     * A value of -1 is the default, and recoveryEnvironmentReady restores it.
     */
    private int mDocumentBack = -1;
    private boolean isFullOrMiniShowImage = false;
    private boolean isPreviewDocuments = false;
    private boolean isCompleteWaitTime = true;
    private boolean isClickCopyText = false;
    private boolean isAutoShowCertificates = false;
    private int copy_index = 0;
    private HashMap<String, String> mCertificatesFlags = new HashMap<>();

    Disposable countdown = null;

    private void switchInsuranceDocuments() {
        // With no documents response yet, a dialog offers a fresh query. The panel is not toggled
        // until that data exists.
        if (mQueryDocumentsResponseBean == null) {
            DialogUtils.showCommonDialog(this, "未获取到投保单证列表，点击确定，重新获取",
                    new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            DialogUtils.dismiss();
                            firstQueryDocuments(0);
                        }

                        @Override
                        public void onDialogCancel() {
                            DialogUtils.dismiss();
                        }
                    });
        } else {
            // The documents query is re-issued on every toggle, whether the panel opens or closes.
            queryDocuments(0);
            // The panel is already open, so this closes it. In auto-show mode, the list comes back
            // only while speech is playing and the step is not artificial. Otherwise the current
            // talk step is re-evaluated.
            if (ll_documents_scene.getVisibility() == View.VISIBLE) {
                if (!isAutoShowCertificates) {
                    rv_remote.setVisibility(View.VISIBLE);
                    ll_documents_scene.setVisibility(View.GONE);
                } else {
                    if ((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) {
                        if (!isArtificial) {
                            rv_remote.setVisibility(View.VISIBLE);
                            ll_documents_scene.setVisibility(View.GONE);
                        } else {
                            judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                        }
                    } else {
                        judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                    }
                }
            } else {
                rv_remote.setVisibility(View.GONE);
                // Opening the panel hides every overlay that can share its area: projection
                // choices, card backgrounds, sign tips, document screens and card preview.
                ll_documents_scene.setVisibility(View.VISIBLE);
                UIUtils.setSceneDocumentsLayoutParams(this, rl_top_remote, ll_documents_scene, rl_bottom_remote);
                if (rg_projection_choices.getVisibility() == View.VISIBLE) {
                    rg_projection_choices.setVisibility(View.GONE);
                }
                if (ll_parent_bg_cards.getVisibility() == View.VISIBLE) {
                    ll_parent_bg_cards.setVisibility(View.GONE);
                }
                if (ll_sign_tips.getVisibility() == View.VISIBLE) {
                    ll_sign_tips.setVisibility(View.GONE);
                }
                if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
                    ll_documents_screen_remote.setVisibility(View.GONE);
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
                if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
                    tv_card_tips_scene.setVisibility(View.GONE);
                }
                if (img_show_card.getVisibility() == View.VISIBLE) {
                    img_show_card.setVisibility(View.GONE);
                }
                //已点击抄写但未完成时，关闭进行中的倒计时并刷新抄写状态
                if (isClickCopyText && !isCopy) {
                    // Only a live countdown is disposed. The field is not cleared, so a later
                    // check still relies on isDisposed.
                    if (countdown != null && !countdown.isDisposed()) {
                        LogUtils.d(TAG, "已创建，归0");
                        countdown.dispose();
                    }
                    updateCopyStatus();
                }
            }
        }
    }

    /**
     * 本地画面为全屏时，缩小为小窗
     */
    private void scaleFullCameraView() {
        // A width of -1 is MATCH_PARENT, meaning the local camera currently fills the screen. Only
        // then is it shrunk to a 200x120 dp window and moved to the front.
        if (tx_local.getLayoutParams().width == -1) {
            ViewUtils.scaleView(tx_local, DpUtils.dip2px(this, 200), DpUtils.dip2px(this, 120));
            ViewUtils.translateFullView(this, tx_local);
            root_view.bringChildToFront(tx_local);
        }
    }

    /**
     * 为0时把本地画面缩小为小窗，否则恢复为全屏
     */
    private void scaleCameraView(int param) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tx_local.getLayoutParams();
        if (param == 0) {
            // A width of -1 is MATCH_PARENT. Shrinking is skipped when the view is already a small
            // window, so repeated calls do not translate it twice.
            if (layoutParams.width == -1) {
                ViewUtils.scaleView(tx_local, DpUtils.dip2px(this, 200), DpUtils.dip2px(this, 120));
                ViewUtils.translateView(this, tx_local);
                root_view.bringChildToFront(tx_local);
            }
        } else {
            if (layoutParams.width != -1) {
                // The view is removed and re-added at index 0 so it is drawn beneath the other
                // children of root_view. This undoes the bringChildToFront done when it was
                // shrunk.
                root_view.removeView(tx_local);
                root_view.addView(tx_local, 0);
                ViewUtils.scaleView(tx_local, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * 开始计时
     */
    private void startChronometer() {
        timer_remote.setBase(SystemClock.elapsedRealtime());
        // The elapsed time is read right after setBase, so the difference is a few milliseconds.
        // For example, 5 ms / 1000 / 60 is 0, which makes the format "00:%s" and shows the
        // chronometer's own MM:SS after a fixed "00:" prefix. Nothing recomputes the prefix while
        // the timer runs.
        int hour = (int) ((SystemClock.elapsedRealtime() - timer_remote.getBase()) / 1000 / 60);
        timer_remote.setFormat("0" + String.valueOf(hour) + ":%s");
        timer_remote.start();
    }

    /**
     * 停止计时
     */
    private void stopChronometer() {
        timer_remote.stop();
    }

    private void exitRoom() {
        if (mTRTCCloud != null) {
            // The room is left and the listener is detached before the reference is dropped, so no
            // callbacks reach this activity afterwards. The shared instance is destroyed even when
            // mTRTCCloud was already null.
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        //销毁 TRTCCloud 单例
        TRTCCloud.destroySharedInstance();
    }

    @Override
    protected void lightRecycle() {
        //录制已开始但未完成时，提示录制中断
        if (isStartRecord) {
            if (!isCompleteRecord) {
                showInterruptDialog();
            }
        }
    }

    /**
     * The dialog has a single confirm action, and confirming always reloads documents and restarts
     * the recording.
     */
    private void showInterruptDialog() {
        DialogUtils.showSingleDialog(this, "当前视频录制已中断，请点击确定重新开始录制！", new OnSingleDialogListener() {
            @Override
            public void onSingleClick() {
                DialogUtils.dismiss();
                resetReadingSigningAndCopyingStatus();
            }
        });
    }

    private void resetReadingSigningAndCopyingStatus() {
        QueryDocumentsModel.queryDocuments("2", 0, "1", mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "重置状态中...");
            }

            @Override
            public void onSuccess(QueryDocumentsResponseBean responseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                mQueryDocumentsResponseBean = responseBean;
                //存储各种单证类型的文件Url
                putDocumentUrl(responseBean);
                // When a list already exists, it is refilled in place rather than replaced. Every
                // holder of that reference then sees the new groups before notifyDataChanged runs.
                if (mExpandableGroups != null) {
                    if (!mExpandableGroups.isEmpty()) {
                        mExpandableGroups.clear();
                    }
                    ArrayList<ExpandableGroupEntity> entities = GroupModel.getExpandableGroups(responseBean);
                    mExpandableGroups.addAll(entities);
                } else {
                    mExpandableGroups = GroupModel.getExpandableGroups(responseBean);
                }
                if (mExpandableAdapter != null) {
                    mExpandableAdapter.notifyDataChanged();
                }
                // Only a read flag of "N" resets the copy label to "not copied". Any other value
                // leaves the label and isCopy as set by this reset.
                if ("N".equals(responseBean.getData().getReadFlag())) {
                    isCopy = false;
                    tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_not_read);
                    tv_copy_complete_scene.setTextColor(Color.parseColor("#ffFF5458"));
                    tv_copy_complete_scene.setText("未抄写");
                }
                // The whole recording reset runs only after the documents reload succeeds. On
                // failure, the flags, views and recorders keep their current state and only an
                // error dialog appears.
                recoveryDefaultValues();
            }

            @Override
            public void onFail(final String errorMsg) {
                LogUtils.d(TAG, "失败");
                // The progress and error dialogs are posted through runOnUiThread so they run on
                // the main thread, whichever thread calls onFail.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.getInstance().dismiss();
                        // A null or empty message falls back to a generic failure text. A message
                        // containing the unresolved-hostname text is replaced by a network hint.
                        if (!StrUtils.isEmpty(errorMsg)) {
                            if (errorMsg.contains("No address associated with hostname")) {
                                DialogUtils.showSingleDialog(MySceneActivity.this,
                                        "当前网络未连接或网络较弱，请检查网络后重新操作");
                            } else {
                                DialogUtils.showSingleDialog(MySceneActivity.this, errorMsg);
                            }
                        } else {
                            DialogUtils.showSingleDialog(MySceneActivity.this, "请求接口失败！");
                        }
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 恢复各个参数的默认值，并清除抄写、签名的图片和画布
     */
    private void recoveryEnvironmentReady() {
        // Positions, OCR and display flags, captured pictures, certificate flags and bitmaps all
        // return to their initial values for a new recording.
        speechPosition = 0;
        mReadPosition = 0;
        mGroupPosition = 0;
        mChildPosition = 0;
        isOcrSuccess = true;
        isCopy = false;
        isCompleteRecord = false;
        // This is set to true, not false, because a reset starts a new recording right away.
        // lightRecycle will therefore raise the interrupt dialog again until isCompleteRecord is
        // set.
        isStartRecord = true;
        isAutoShowCertificates = false;
        isFullOrMiniShowImage = false;
        isPreviewDocuments = false;
        isCompleteWaitTime = true;
        mDocumentBack = -1;
        // mPictureNodes is cleared without a null check, so it must be created before any reset
        // can run.
        mPictureNodes.clear();
        mCertificatesFlags.clear();
        if (bitmaps != null && !bitmaps.isEmpty()) {
            bitmaps.clear();
        }
        if (textViews != null && !textViews.isEmpty()) {
            // The loop starts at index 1, so the first text view keeps its current background.
            // Only the later copy cells go back to bg_tv_top_copy.
            for (int i = 1; i < textViews.size(); i++) {
                textViews.get(i).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
            }
        }
        if (imageViews != null && !imageViews.isEmpty()) {
            for (ImageView imageView : imageViews) {
                imageView.setImageBitmap(null);
            }
        }
        //抄写
        copy_index = 0;
        // The copy and sign boards are cleared and re-enabled, so they accept drawing again after
        // a previous submit.
        board_view_copy.clear();
        board_view_copy.setEnabled(true);
        //签名
        board_view_sign.clear();
        board_view_sign.setEnabled(true);
        isCopy = false;
    }

    /**
     * 恢复默认值
     */
    private void recoveryDefaultValues() {
        //把需要还原的标志位置为默认值
        recoveryEnvironmentReady();
        //停止计时器
        stopChronometer();
        //停止音频录制
        mTRTCCloud.stopAudioRecording();
        //停止录屏
        ScreenUtil.stopScreenRecord();

        mSpeechRecogniseUtils.stop();
        hideShouldHideViews();
        showShouldShowViews();
        //开始计时
        startChronometer();
        //开始录屏，开启新的录制
        ScreenUtil.startScreenRecord(this, 1);
    }

    /**
     * 需要隐藏的
     */
    private void hideShouldHideViews() {
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
        }
        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
        }
        if (rl_full_certificates.getVisibility() == View.VISIBLE) {
            rl_full_certificates.setVisibility(View.GONE);
        }
        if (img_show_card.getVisibility() == View.VISIBLE) {
            img_show_card.setVisibility(View.GONE);
        }
        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }
        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }
        if (web_view_scene.getVisibility() == View.VISIBLE) {
            web_view_scene.setVisibility(View.GONE);
        }
        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }
        if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
            tv_sign_tips_scene.setVisibility(View.GONE);
        }
        if (btn_finish_remote.getVisibility() == View.VISIBLE) {
            btn_finish_remote.setVisibility(View.GONE);
        }
        if (btn_resign_sign.getVisibility() == View.VISIBLE) {
            btn_resign_sign.setVisibility(View.GONE);
        }
        if (name_scene.getVisibility() == View.VISIBLE) {
            name_scene.setVisibility(View.GONE);
        }
        if (btn_submit_sign.getVisibility() == View.VISIBLE) {
            btn_submit_sign.setVisibility(View.GONE);
        }
        if (fl_sign_parent.getVisibility() == View.VISIBLE) {
            fl_sign_parent.setVisibility(View.GONE);
        }
        // The signature board is cleared before it is hidden, so an old signature is not shown
        // when it reappears.
        if (board_view_sign != null) {
            board_view_sign.clear();
        }
        if (img_sign.getVisibility() == View.VISIBLE) {
            img_sign.setVisibility(View.GONE);
        }
        if (board_view_sign.getVisibility() == View.VISIBLE) {
            board_view_sign.setVisibility(View.GONE);
        }
        if (btn_next_scene_documents.getVisibility() == View.VISIBLE) {
            btn_next_scene_documents.setVisibility(View.GONE);
        }
        if (tv_sign_tips_scene.getVisibility() == View.VISIBLE) {
            tv_sign_tips_scene.setVisibility(View.GONE);
        }
        // This is the one view made visible here, so the documents timer text stays shown after a
        // reset.
        if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.VISIBLE);
        }
        if (rg_projection_choices.getVisibility() == View.VISIBLE) {
            rg_projection_choices.setVisibility(View.GONE);
        }
        if (ll_parent_bg_cards.getVisibility() == View.VISIBLE) {
            ll_parent_bg_cards.setVisibility(View.GONE);
        }
    }

    /**
     * 需要展示的
     */
    private void showShouldShowViews() {
        // The recording screen's base controls are restored. The local camera goes back to full
        // screen behind them.
        if (rv_remote.getVisibility() != View.VISIBLE) {
            rv_remote.setVisibility(View.VISIBLE);
        }
        if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.VISIBLE);
        }
        if (ll_back_remote.getVisibility() != View.VISIBLE) {
            ll_back_remote.setVisibility(View.VISIBLE);
        }
        if (ll_insurance_documents_remote.getVisibility() != View.VISIBLE) {
            ll_insurance_documents_remote.setVisibility(View.VISIBLE);
        }
        if (ll_replay_remote.getVisibility() != View.VISIBLE) {
            ll_replay_remote.setVisibility(View.VISIBLE);
        }
        if (date_remote.getVisibility() != View.VISIBLE) {
            date_remote.setVisibility(View.VISIBLE);
        }
        if (btn_next_remote.getVisibility() != View.VISIBLE) {
            btn_next_remote.setVisibility(View.VISIBLE);
        }
        if (tx_local.getLayoutParams().width != -1) {
            // This restores full screen in the same way as scaleCameraView, but it resizes before
            // re-inserting at index 0 so the camera view sits behind the other controls.
            root_view.removeView(tx_local);
            ViewUtils.scaleView(tx_local, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            root_view.addView(tx_local, 0);
        }
    }
}
