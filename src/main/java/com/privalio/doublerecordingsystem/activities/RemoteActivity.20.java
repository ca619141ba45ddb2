package com.privalio.doublerecordingsystem.activities;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.PrefaceAdapter;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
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
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.normal.GroupModel;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MySpeechRecogniseUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener
        , TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener
        , OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener
        , OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener
        , OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG = RemoteActivity.class.getSimpleName();
    private LinearLayout ll_back_remote;

    private LinearLayout ll_speed_remote;
    private TextView tv_sign_tips_remote;
    private TextView tv_card_tips_remote;
    private Button btn_finish_remote;
    private LinearLayout ll_board_parent;
    private LinearLayout ll_copy_text_remote;

    private LinearLayout ll_start_tips;
    private Button btn_start_remote;

    private boolean isArtificial = false;

    private FrameLayout fl_remote;
    private RelativeLayout rl_bottom_remote;
    private RelativeLayout rl_top_remote;

    private RecyclerView rv_remote;
    private RecyclerView img_remote;
    private FrameLayout fl_documents_remote;

    private LinearLayout ll_same_frame_remote;

    private TextClock date_remote;
    private Chronometer timer_remote;

    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;

    private LinearLayout ll_documents_screen_remote;
    private LinearLayout ll_replay_remote;
    private SubsamplingScaleImageView img_show_card;
    private Button btn_next_remote;
    private RelativeLayout ll_name_parent;
    private TextView tv_copy_complete_remote;
    private LinearLayout ll_insurance_documents_remote;
    private WebView web_view;

    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;


    private LinearLayout ll_documents_scene;
    private LinearLayout ll_notice_documents;

    private RadioGroup rg_projection_choices;

    private String mCardFrontUrl = "";
    private String mCardBackUrl = "";
    private String mCardLicenseUrl = "";
    private String mCardBackLicenseUrl = "";

    private String mCurrentSnatUserId;
    private TRTCCloud mTRTCCloud;

    private String confNo;
    private String applicant;
    private String manager;
    private String riskName;
    private String insuranceCompany;
    private String simpleFlag;
    private String insured;
    private ExpandableAdapter mExpandableAdapter;
    private ArrayList<ExpandableGroupEntity> mExpandableGroups;
    private String mOrderSn;
    private SpeechUtils mSpeechUtils;
    private MySpeechRecogniseUtils mSpeechRecogniseUtils;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private boolean isCopy = false;
    private boolean isCompleteRecord = false;
    private boolean isStartRecord = false;
    private String mCode;
    private boolean isOfflineMode = false;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    Disposable countdown = null;

    @Override
    protected void lightRecycle() {
        LogUtils.d(TAG, "isStartRecord----->" + isStartRecord);
        LogUtils.d(TAG, "isCompleteRecord----->" + isCompleteRecord);
        // The interrupt dialog appears only when recording has started and has not completed.
        // Before the start or after completion, this hook does nothing.
        if (isStartRecord && !isCompleteRecord) {
            showInterruptDialog();
        }
    }

    private void showInterruptDialog() {
        DialogUtils.showSingleDialog(RemoteActivity.this
                , "当前视频录制已中断，请点击确定重新开始录制！"
                , new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        // Type 0 reloads the documents and restores defaults instead of leaving
                        // the page.
                        resetReadingSigningAndCopyingStatus(0);
                    }
                });
    }

    /**
     * 0 -> 重置文件状态并恢复默认值
     * 其他 -> 返回环境检测页面
     */
    private void resetReadingSigningAndCopyingStatus(final int type) {
        // The callbacks set up the progress dialog here and also dismiss it, on success and on
        // failure.
        QueryDocumentsModel.queryDocuments("2", 0, "0"
                , mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "重置状态中...");
                    }

                    @Override
                    public void onSuccess(QueryDocumentsResponseBean mQueryDocumentsResponseBean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // A type other than 0 skips the refresh and leaves for the environment
                        // check page.
                        if (type == 0) {
                            RemoteActivity.this.mQueryDocumentsResponseBean = mQueryDocumentsResponseBean;
                            putDocumentUrl(mQueryDocumentsResponseBean);
                            // The existing list is cleared and refilled in place, so anything that
                            // already holds this reference sees the new groups. A fresh list is
                            // created only on the first load.
                            if (mExpandableGroups != null) {
                                if (!mExpandableGroups.isEmpty()) {
                                    mExpandableGroups.clear();
                                }
                                ArrayList<ExpandableGroupEntity> expandableGroups = GroupModel.getExpandableGroups(mQueryDocumentsResponseBean);
                                mExpandableGroups.addAll(expandableGroups);

                            } else {
                                mExpandableGroups = GroupModel.getExpandableGroups(mQueryDocumentsResponseBean);
                            }
                            if (mExpandableAdapter != null) {
                                mExpandableAdapter.notifyDataChanged();
                            }
                            // Only "N" resets the copy state to "not copied". Any other read flag
                            // leaves isCopy and the label as they were.
                            if ("N".equals(mQueryDocumentsResponseBean.getData().getReadFlag())) {
                                isCopy = false;
                                tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_not_read);
                                tv_copy_complete_remote.setTextColor(Color.parseColor("#ffFF5458"));
                                tv_copy_complete_remote.setText("未抄写");
                            }

                            recoveryDefaultValues();
                        } else {
                            goBackEnvironment();
                        }
                    }

                    @Override
                    public void onFail(final String err) {
                        LogUtils.d(TAG, "失败");
                        // The failure text is shown on the UI thread. A host-lookup failure is
                        // mapped to a network tip, and an empty error falls back to a generic
                        // message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.getInstance().dismiss();
                                if (!StrUtils.isEmpty(err)) {
                                    if (err.contains("No address associated with hostname")) {
                                        DialogUtils.showSingleDialog(RemoteActivity.this, "当前网络未连接或网络较弱");
                                    } else {
                                        DialogUtils.showSingleDialog(RemoteActivity.this, err);
                                    }
                                } else {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "请求失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //进行重录操作： 0 回到环境准备环节，1 返回环境检测页面
    private void postRerecording(final String bussNo, final String orderSn, final String flag, final int type) {
        UpdateOrderStateModel.updateOrderRecordState(bussNo, orderSn, flag, new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean updateOrderRecordStateResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                // Type 0 restores the environment-ready screen before fetching the documents
                // again. Any type other than 0 or 1 only closes the progress dialog.
                if (type == 0) {
                    recoveryEnvironmentReady();
                    reQueryDocuments();
                } else if (type == 1) {
                    goBackEnvironment();
                }

            }

            @Override
            public void onFail(final String err) {
                ProgressDialogUtils.getInstance().dismiss();

                final String errorMessage = "更新订单状态失败：" + err;
                DialogUtils.showSpecialDialog(RemoteActivity.this
                        , "再次尝试", "取消", errorMessage
                        , new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                // Retrying repeats the call with the same arguments. It can loop
                                // for as long as the user keeps confirming.
                                postRerecording(bussNo, orderSn, flag, type);
                            }

                            @Override
                            public void onDialogCancel() {
                                // Cancelling tells the mini program with code 4 and then closes
                                // this screen, with no retry.
                                DialogUtils.dismiss();
                                noticeMiniProgram(4, "");
                                finish();
                            }
                        });
            }

            @Override
            public void onComplete() {
                // Guards against the progress dialog being left open when completion arrives
                // without a success or failure that dismissed it.
                if (ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().dismiss();
                }
            }
        });
    }

    private void goBackEnvironment() {
        Intent intent = new Intent(RemoteActivity.this, EnvironmentalTestActivity.class);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("flag", 2);
        // The certificates flag is true only when all four card image URLs are non-empty. They
        // start as empty strings, so it stays false until every one is filled.
        if (!StrUtils.isEmpty(mCardFrontUrl)
                && !StrUtils.isEmpty(mCardBackUrl)
                && !StrUtils.isEmpty(mCardLicenseUrl)
                && !StrUtils.isEmpty(mCardBackLicenseUrl)) {
            intent.putExtra("certificates", true);
        } else {
            intent.putExtra("certificates", false);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
        intent.putExtra("bundle", bundle);
        intent.putExtra("applicant", applicant);
        intent.putExtra("insured", insured);
        intent.putExtra("riskName", riskName);
        intent.putExtra("confNo", confNo);
        intent.putExtra("insuranceCompany", insuranceCompany);
        intent.putExtra("is_bulu", false);
        intent.putExtra("code", mCode);
        intent.putExtra("simpleFlag", simpleFlag);
        // The manager is passed on only for simpleFlag "1".
        if ("1".equals(simpleFlag)) {
            intent.putExtra("manager", manager);
        }
        // The mini program is told with code 4 before the next page starts, and this activity
        // finishes so it is not left in the back stack.
        noticeMiniProgram(4, "");
        startActivity(intent);
        finish();
    }

    private void operationViews() {
        // Audio capture, screen recording and speech recognition stop before the views are swapped
        // back. This way the environment-ready step starts without the previous recording still
        // running.
        mTRTCCloud.stopAudioRecording();
        ScreenUtil.stopScreenRecord();
        mSpeechRecogniseUtils.stop();
        hideEnvironmentReadyViews();
        showEnvironmentReadyViews();
    }

    private void hideEnvironmentReadyViews() {
        // Each view changes only if it is currently visible, so calling this again on an already
        // reset screen changes nothing.
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_documents_screen_my_scene.setVisibility(View.GONE);
        }

        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }

        if (rg_projection_choices.getVisibility() == View.VISIBLE) {
            rg_projection_choices.setVisibility(View.GONE);
        }

        if (ll_notice_documents.getVisibility() == View.VISIBLE) {
            ll_notice_documents.setVisibility(View.GONE);
            // Hiding the notice frees the timer's anchor, so its START_OF and CENTER_VERTICAL
            // rules are swapped for CENTER_IN_PARENT. This cast requires the timer's parent to be
            // a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            timer_remote.setLayoutParams(layoutParams);
        }

        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_applicant_documents_screen_my_scene.setVisibility(View.GONE);
        }

        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            ll_insured_documents_screen_my_scene.setVisibility(View.GONE);
        }

        if (img_show_card.getVisibility() == View.VISIBLE) {
            img_show_card.setVisibility(View.GONE);
        }

        if (tv_card_tips_remote.getVisibility() == View.VISIBLE) {
            tv_card_tips_remote.setVisibility(View.GONE);
        }

        if (ll_documents_screen_remote.getVisibility() == View.VISIBLE) {
            ll_documents_screen_remote.setVisibility(View.GONE);
        }
        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }

        if (web_view.getVisibility() == View.VISIBLE) {
            web_view.setVisibility(View.GONE);
        }

        if (ll_documents_scene.getVisibility() == View.VISIBLE) {
            ll_documents_scene.setVisibility(View.GONE);
        }

        if (fl_documents_remote.getVisibility() == View.VISIBLE) {
            fl_documents_remote.setVisibility(View.GONE);
        }

        if (tv_sign_tips_remote.getVisibility() == View.VISIBLE) {
            tv_sign_tips_remote.setVisibility(View.GONE);
        }

        if (ll_copy_text_remote.getVisibility() == View.VISIBLE) {
            ll_copy_text_remote.setVisibility(View.GONE);
        }

        if (ll_board_parent.getVisibility() == View.VISIBLE) {
            ll_board_parent.setVisibility(View.GONE);
        }
        if (ll_name_parent.getVisibility() == View.VISIBLE) {
            ll_name_parent.setVisibility(View.GONE);
        }


        if (btn_finish_remote.getVisibility() == View.VISIBLE) {
            btn_finish_remote.setVisibility(View.GONE);
        }


        if (ll_insurance_documents_remote.getVisibility() == View.VISIBLE) {
            ll_insurance_documents_remote.setVisibility(View.GONE);
        }

        if (ll_replay_remote.getVisibility() == View.VISIBLE) {
            ll_replay_remote.setVisibility(View.GONE);
        }


        if (date_remote.getVisibility() == View.VISIBLE) {
            date_remote.setVisibility(View.GONE);
        }

        if (btn_next_remote.getVisibility() == View.VISIBLE) {
            btn_next_remote.setVisibility(View.GONE);
        }

        if (timer_remote.getVisibility() == View.VISIBLE) {
            timer_remote.setVisibility(View.GONE);
        }
        if (ll_same_frame_remote.getVisibility() == View.VISIBLE) {
            ll_same_frame_remote.setVisibility(View.GONE);
        }

    }

    private void showEnvironmentReadyViews() {
        if (fl_remote.getVisibility() != View.VISIBLE) {
            fl_remote.setVisibility(View.VISIBLE);
        }

        if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
            rl_bottom_remote.setVisibility(View.VISIBLE);
        }

        if (ll_back_remote.getVisibility() != View.VISIBLE) {
            ll_back_remote.setVisibility(View.VISIBLE);
        }

        if (ll_speed_remote.getVisibility() != View.VISIBLE) {
            ll_speed_remote.setVisibility(View.VISIBLE);
        }

        if (ll_start_tips.getVisibility() != View.VISIBLE) {
            ll_start_tips.setVisibility(View.VISIBLE);
        }

        // The start button is disabled and given the not-started background only when it was
        // hidden before. If it is already visible, its enabled state is left as it was.
        if (btn_start_remote.getVisibility() != View.VISIBLE) {
            btn_start_remote.setVisibility(View.VISIBLE);
            btn_start_remote.setEnabled(false);
            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval_unstart);
        }

        mCurrentSnatUserId = mOrderSn;
        // Stored before the request because the picture comes back later through this activity's
        // snapshot listener. A null user id asks TRTC for the local picture, and stream type 0 is
        // the main video stream.
        mTRTCCloud.snapshotVideo(null, 0, RemoteActivity.this);

        UIUtils.setEnvironmentLayoutParams(this, rl_top_remote, fl_remote, rl_bottom_remote);

        final String tip = getTip();
        LogUtils.d(TAG, "" + tip.length());
        // Each paragraph of the tip, separated by a blank line, becomes one list item. A tip with
        // no blank line gives a single item, and an empty tip gives one empty item.
        String[] split = tip.split("\n\n");
        ArrayList<String> list = new ArrayList<>();
        for (String str : split) {
            list.add(str);
        }
        PrefaceAdapter mPrefaceAdapter = new PrefaceAdapter(this, list);
        // This screen uses a single column, so each preface item is padded 14dp on both sides and
        // below.
        rv_remote.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(RemoteActivity.this, 14), false));
        rv_remote.setLayoutManager(new LinearLayoutManager(this));
        rv_remote.setAdapter(mPrefaceAdapter);
        /** 语音 */
        if (!isArtificial) {
            if (isOfflineMode) {
                RxUtils.countdown(1, TimeUnit.SECONDS,new OnCountdownListener() {
                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onComplete() {
                        mOfflineSpeechUtils.speechText(tip, null);
                    }
                });

            } else {
                mSpeechUtils.speechText(tip, null);
            }
        }
        // Screen recording starts after the views are laid out, and the mini program is told with
        // code 6 that the environment-ready step is showing.
        startScreenRecordService();
        moveView(1);
        noticeMiniProgram(6, "");
    }

    /**
     * Adds spacing below every item and splits the horizontal spacing by column. Only columns 0
     * and 1 get left and right offsets, and any other column gets only the bottom offset.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private boolean includeEdge;
        private int space;

        //includeEdge：是否设置边缘间距
        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int pos = parent.getChildAdapterPosition(view);//得到recycleView中的View对象的位置
            // Integer division splits the gap between neighbours. For example, with spanCount 2
            // and spacing 28, column 0 gets left 28 and right 14, and column 1 gets left 14 and
            // right 28. With spanCount 1, as used here, every item gets spacing on both sides. A
            // removed view reports position -1, and -1 % spanCount is never 0 or 1, so such a view
            // gets only the bottom offset. A spanCount of 0 throws ArithmeticException.
            int column = pos % spanCount;//计算所在列
            switch (column) {
                case 0:
                    outRect.left = spacing;
                    outRect.right = spacing / spanCount;
                    break;
                case 1:
                    outRect.left = spacing / spanCount;
                    outRect.right = spacing;
                    break;
            }
        }
    }
}
