package com.privalio.doublerecordingsystem.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.request.GetCopyImageRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetCopyImageResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener,
        OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener,
        OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    private static final String TAG;
    private String mOrderSn;
    private String mCode;
    private String insured_userId = "";
    private String applicant_userId = "";
    /**
     * Volatile because the join flags are set from room callbacks and read by the UI-thread
     * checks.
     */
    private volatile boolean isApplicantJoined = false;
    private volatile boolean isInsuredJoined = false;
    private volatile boolean isAgentJoined = false;
    private boolean locationStatus;
    private RecyclerView rv_remote;
    private RelativeLayout ll_name_parent;
    private TextView tv_name_applicant, tv_name_insured;
    private LinearLayout ll_board_parent;
    private TextView tv_tips_next_sign_remote, tv_sign_tips_remote;
    private LinearLayout ll_documents_scene, ll_notice_sign_tips_remote, ll_documents_screen_remote;
    private FrameLayout fl_remote,fl_documents_remote;
    private RelativeLayout rl_top_remote, rl_copy_remote, rl_bottom_remote;
    private LinearLayout ll_copy_text_remote, ll_documents_screen_my_scene, ll_applicant_documents_screen_my_scene,
            ll_insured_documents_screen_my_scene;
    private LinearLayout ll_back_remote, ll_replay_remote, ll_insurance_documents_remote;
    private ImageView img_show_already_copy;
    private TextClock date_remote;
    private Button btn_next_remote;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private TextView tv_location_agent, tv_location_applicant, tv_location_insured;
    private TRTCCloud mTRTCCloud;
    /**
     * Keyed by readDocType. Each value holds that type's document panels in display order.
     */
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    /**
     * -1 means no document-level back step is pending; signBack sends notice 1 in that case.
     */
    private int mDocumentBack = -1;
    private boolean isAutoShowDocuments = true;

    private boolean isCopy = false; // true：显示已复制

    /**
     * Checks run in order before screen recording starts: agent joined, then agent location when
     * locationStatus is on, then the insured or the applicant. The first failing check stops the
     * chain.
     */
    private void isAgentInRoom() {
        if (!isAgentJoined) {
            ToastUtils.show(RemoteActivity.this, "代理人尚未进入房间");
            return;
        }
        if (locationStatus) {
            // An empty agent location blocks recording. Confirm requests the location again
            // instead of continuing.
            if (StrUtils.isEmpty(tv_location_agent.getText().toString().trim())) {
                DialogUtils.showSingleDialog(RemoteActivity.this, "双录获取定位信息失败，请点击【确定】重新获取", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        getLocation();
                    }
                });
                return;
            }
        }
        // For codes "4" and "6" only the insured is checked and the applicant check is skipped.
        // Any other code, including a null mCode, goes through the applicant path.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            //需判断被保人是否在房间
            if (StrUtils.isEmpty(insured_userId)) {
                ToastUtils.show(RemoteActivity.this, "被保人userId不能为空！ ");
                return;
            }
            if (!isInsuredJoined) {
                ToastUtils.show(RemoteActivity.this, "被保人尚未进入房间 ");
                return;
            }
            // isInsuredInRoom does not check isInsuredJoined or an empty insured_userId itself, so
            // every caller must check both first.
            isInsuredInRoom();
        } else {
            isApplicantInRoom();
        }
    }

    private void isApplicantInRoom() {
        if (StrUtils.isEmpty(applicant_userId)) {
            ToastUtils.show(RemoteActivity.this, "投保人userId不能为空！");
            return;
        }
        if (!isApplicantJoined) {
            ToastUtils.show(RemoteActivity.this, "投保人尚未进入房间");
            return;
        }
        // The membership query is asynchronous, so applicant_userId and the TextViews are read
        // when the callback runs, not when the query is made.
        IMUtils.getInstance().getGroupMemberInfo(new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                if (v2TIMGroupMemberInfoResult != null) {
                    List<V2TIMGroupMemberFullInfo> infoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                    if (infoList != null && !infoList.isEmpty()) {
                        boolean hasApplicant = false;
                        for (V2TIMGroupMemberFullInfo info : infoList) {
                            //判断当前userId是否在群组内存在
                            if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(info.getUserID())) {
                                hasApplicant = true;
                                break;
                            }
                        }
                        if (hasApplicant) {
                            // Only one of the two values is required. With locationStatus on, the
                            // location text must be non-empty; otherwise the name text must be.
                            if (locationStatus) {
                                //处理定位信息
                                String applicantLocation = tv_location_applicant.getText().toString().trim();
                                LogUtils.d(TAG, "applicantLocation----->" + applicantLocation);
                                if (StrUtils.isEmpty(applicantLocation)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到投保人位置信息，请退出小程序，重新进入");
                                    return;
                                }
                            } else {
                                //处理姓名信息
                                String applicantName = tv_name_applicant.getText().toString().trim();
                                LogUtils.d(TAG, "applicantName----->" + applicantName);
                                if (StrUtils.isEmpty(applicantName)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到投保人信息，请退出小程序，重新进入");
                                    return;
                                }
                            }
                            // The insured is verified only if already joined. If the insured has
                            // not joined, recording starts with the applicant alone.
                            if (isInsuredJoined) {
                                //被保人已进入房间时，还需校验被保人
                                isInsuredInRoom();
                            } else {
                                startScreenRecord();
                            }
                        } else {
                            // A null result, an empty member list and an id not in the list all
                            // lead to the same rejoin dialog.
                            DialogUtils.showSingleDialog(RemoteActivity.this, "投保人尚未加入IM群组，请退出小程序，重新进入");
                        }
                    } else {
                        DialogUtils.showSingleDialog(RemoteActivity.this, "投保人尚未加入IM群组，请退出小程序，重新进入");
                    }
                } else {
                    DialogUtils.showSingleDialog(RemoteActivity.this, "投保人尚未加入IM群组，请退出小程序，重新进入");
                }
            }

            @Override
            public void onError(int i, String s) {
                // Confirm re-runs the whole method, including the empty-id and joined checks, so
                // the flags are read again on each retry.
                DialogUtils.showSingleDialog(RemoteActivity.this, "获取成员信息失败！请点击【确定】重新获取", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        isApplicantInRoom();
                    }
                });
            }
        });
    }

    private void isInsuredInRoom() {
        IMUtils.getInstance().getGroupMemberInfo(new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                if (v2TIMGroupMemberInfoResult != null) {
                    List<V2TIMGroupMemberFullInfo> infoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                    if (infoList != null && !infoList.isEmpty()) {
                        boolean hasInsured = false;
                        for (V2TIMGroupMemberFullInfo info : infoList) {
                            //判断当前userId是否在群组内存在
                            if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(info.getUserID())) {
                                hasInsured = true;
                                break;
                            }
                        }
                        if (hasInsured) {
                            if (locationStatus) {
                                //处理定位信息
                                String insuredLocation = tv_location_insured.getText().toString().trim();
                                if (StrUtils.isEmpty(insuredLocation)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到被保人位置信息，请退出小程序，重新进入");
                                    return;
                                }
                            } else {
                                String insuredName = tv_name_insured.getText().toString().trim();
                                if (StrUtils.isEmpty(insuredName)) {
                                    DialogUtils.showSingleDialog(RemoteActivity.this, "未获取到被保人信息，请退出小程序，重新进入");
                                    return;
                                }
                            }
                            startScreenRecord();
                        } else {
                            DialogUtils.showSingleDialog(RemoteActivity.this, "被保人尚未加入IM群组，请退出小程序，重新进入");
                        }
                    } else {
                        DialogUtils.showSingleDialog(RemoteActivity.this, "被保人尚未加入IM群组，请退出小程序，重新进入");
                    }
                } else {
                    DialogUtils.showSingleDialog(RemoteActivity.this, "被保人尚未加入IM群组，请退出小程序，重新进入");
                }
            }

            @Override
            public void onError(int i, String s) {
                // Confirm retries only the insured query; the applicant is not checked again.
                DialogUtils.showSingleDialog(RemoteActivity.this, "获取成员信息失败！请点击【确定】重新获取", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        isInsuredInRoom();
                    }
                });
            }
        });
    }

    /**
     * Points the snapshot at mTempCurrentSnatUserId. An id equal to mOrderSn, or a null id, is
     * passed to TRTC as null, which captures the local video instead of a remote user.
     */
    private void signNext() {
        ll_name_parent.setVisibility(View.GONE);
        ll_board_parent.setVisibility(View.GONE);

        tv_tips_next_sign_remote.setVisibility(View.GONE);
        fl_documents_remote.setVisibility(View.GONE);
        ll_documents_scene.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.VISIBLE);
        fl_remote.setVisibility(View.VISIBLE);

        if (tv_sign_tips_remote.getVisibility() == View.VISIBLE) {
            tv_sign_tips_remote.setVisibility(View.GONE);
        }
        // Copies the pending id into mCurrentSnatUserId before the snapshot, so the branches below
        // test the value now in use.
        mCurrentSnatUserId = mTempCurrentSnatUserId;
        if (mTempCurrentSnatUserId != null) {
            if (StrUtils.isEmpty(mTempCurrentSnatUserId) || !mCurrentSnatUserId.equals(mOrderSn)) {
                mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
            } else {
                mTRTCCloud.snapshotVideo(null, 0, this);
            }
        } else {
            mTRTCCloud.snapshotVideo(null, 0, this);
        }
        // Layout params are applied after the bottom bar and video frame become visible again.
        UIUtils.setLayoutParams(RemoteActivity.this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
        btn_next_remote.setVisibility(View.VISIBLE);
        // Advances the script only after the snapshot is requested and the layout is restored.
        nextScript(1);
    }

    private void signBack() {
        ll_board_parent.setVisibility(View.GONE);
        ll_name_parent.setVisibility(View.GONE);

        tv_tips_next_sign_remote.setVisibility(View.GONE);
        if (ll_notice_sign_tips_remote.getVisibility() == View.VISIBLE) {
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        }
        // The automatic document jump runs only on the first back press. The flag is cleared
        // before branching, so later presses always take the else branch.
        if (isAutoShowDocuments) {
            isAutoShowDocuments = false;
            // mCurrentBean must be set before signBack runs. Every branch reads it.
            String readDocType = mCurrentBean.getReadDocType();
            if ("0110".equals(readDocType)) {
                ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = documentsUrlMap.get(readDocType);
                if (panelsXBeans != null && !panelsXBeans.isEmpty()) {
                    if (panelsXBeans.size() > 1) {
                        //存在多个文档时，自动回到下标为1的文档
                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documentsUrlMap.get(readDocType).get(1);
                        if (panelsXBean != null) {
                            autoDocumentBackLevel(panelsXBean);
                        } else {
                            backPreLevel();
                            noticeMiniProgram(1, mCurrentBean.getId());
                        }
                    } else {
                        backPreLevel();
                        noticeMiniProgram(1, mCurrentBean.getId());
                    }
                } else {
                    backPreLevel();
                    noticeMiniProgram(1, mCurrentBean.getId());
                }
            } else {
                backPreLevel();
                noticeMiniProgram(1, mCurrentBean.getId());
            }
        } else {
            backPreLevel();
            // Only -1 and 1 notify the mini program. Any other mDocumentBack value goes back a
            // level without a notice.
            if (mDocumentBack == -1) {
                noticeMiniProgram(1, mCurrentBean.getId());
            } else if (mDocumentBack == 1) {
                noticeMiniProgram(2, mCurrentBean.getId());
            }
        }
    }

    private void showBackDialog() {
        DialogUtils.showCommonDialog(this, "您尚未完成录制，返回即结束当前录制！退出后，请在待上传中查找此单", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // The exit notice is sent before finish(), while the activity is still alive.
                noticeMiniProgram(4, "");
                finish();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    private void showCopyText() {
        LogUtils.d(TAG, "isCopy----->" + isCopy);
        // When true, shows the copy image and sends notice 15. Otherwise clears the board without
        // sending a notice.
        if (isCopy) {
            isAlreadyCopy();
            noticeMiniProgram(15, "");
        } else {
            BoardUtils.getInstance().clearBoard(false);
            notShowCopy();
        }
    }

    private void isAlreadyCopy() {
        // Hides navigation, the date and the document panels so that only the copy image panel
        // remains on screen.
        ll_documents_scene.setVisibility(View.GONE);
        ll_insurance_documents_remote.setVisibility(View.GONE);
        ll_replay_remote.setVisibility(View.GONE);
        ll_back_remote.setVisibility(View.GONE);
        date_remote.setVisibility(View.GONE);
        btn_next_remote.setVisibility(View.GONE);
        ll_copy_text_remote.setVisibility(View.GONE);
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
        if (fl_remote.getVisibility() == View.VISIBLE) {
            fl_remote.setVisibility(View.GONE);
        }
        GetCopyImageRequestBean requestBean = new GetCopyImageRequestBean();
        requestBean.setOrderSn(mOrderSn);
        RetrofitUtils.getCopyImage(JSON.toJSONString(requestBean), new OnResultListener<GetCopyImageResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetCopyImageResponseBean getCopyImageResponseBean) {
                // The copy panel is shown before the response is checked. With no usable picPath
                // it stays visible but empty.
                rl_copy_remote.setVisibility(View.VISIBLE);
                if (getCopyImageResponseBean != null && getCopyImageResponseBean.getData() != null
                        && getCopyImageResponseBean.getData().getRiskpromptList() != null
                        && !getCopyImageResponseBean.getData().getRiskpromptList().isEmpty()
                        && getCopyImageResponseBean.getData().getRiskpromptList().get(0) != null
                        && !StrUtils.isEmpty(((GetCopyImageResponseBean.DataBean.RiskpromptListBean) getCopyImageResponseBean.getData().getRiskpromptList().get(0)).getPicPath())) {
                    // The timestamp makes each URL unique, so an image loader keyed by URL cannot
                    // serve an earlier copy image.
                    String path = ((GetCopyImageResponseBean.DataBean.RiskpromptListBean) getCopyImageResponseBean.getData().getRiskpromptList().get(0)).getPicPath() + "?" + System.currentTimeMillis();
                    LogUtils.d(TAG, "path------>" + path);
                    GlideUtils.loadImg(RemoteActivity.this, img_show_already_copy, path);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The controls hidden above stay hidden after a failure; only a toast is shown.
                ToastUtils.show(RemoteActivity.this, "加载图片异常");
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private String mCurrentSnatUserId;
    /**
     * Starts as an empty string rather than null, so signNext takes its id branches before any
     * snapshot target is set.
     */
    private String mTempCurrentSnatUserId = "";

}
