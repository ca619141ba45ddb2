package com.privalio.doublerecordingsystem.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.application.RecordApplication;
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
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.SocketDataBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.privalio.doublerecordingsystem.utils.ViewUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RemoteActivity extends BaseActivity<RemotePresenter>
        implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener,
        OnSpeechFinishListener,
        OnRerecordListener,
        OnSpeedChangeListener,
        OnFaceResultListener,
        OnOfflineSpeechInitListener,
        OnLoadCardListener,
        OnInitBoardListener,
        OnGroupListener,
        OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    private static final String TAG;
    private TextView tv_name_insured, tv_location_insured, tv_sign_tips_remote, tv_card_tips_remote;
    private LinearLayout ll_same_frame_remote, ll_insurance_documents_remote, ll_replay_remote, ll_sign_tips, ll_speed_remote, ll_notice_documents, ll_documents_screen_remote, ll_documents_scene, ll_documents_screen_my_scene, ll_applicant_documents_screen_my_scene, ll_insured_documents_screen_my_scene, ll_parent_bg_cards;
    private FrameLayout fl_remote, fl_documents_remote;
    private TextClock date_remote;
    private Chronometer timer_remote;
    private RelativeLayout rl_top_remote, rl_bottom_remote;
    private RadioButton rb_handle;
    private int copy_index = 0;
    private RecyclerView rv_remote;
    private RadioGroup rg_projection_choices;
    private ArrayList<Bitmap> bitmaps;
    private ImageView img_central_remote;
    private static int MOVE_DISTANCE = 30;
    private String mOrderSn, mCode, insured_userId = "", applicant_userId = "";
    private int mReadPosition = 0;
    private ScriptResponseBean mScriptResponseBean;
    private ArrayList<String> tips;
    private boolean isArtificial = false;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private String mAddress = "";
    private String mCurrentSnatUserId;
    private String mTempCurrentSnatUserId = "";
    private String mSendImgUrl = "";
    private int mDocumentBack = -1;
    private boolean isFullOrMiniShowImage = false, isAutoShowCertificates = false;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private TRTCCloud mTRTCCloud;
    Disposable interval;
    private SubsamplingScaleImageView img_show_card;
    private Disposable mDisposable = null;

    /**
     * Builds the snapshot target for the current talk step, tells the mini program which user's
     * view to show, and sets the sign tip's visibility.
     */
    private void judgeSign(ScriptResponseBean.DataBean.TalksBean talksBean) {
        String readDocOrSign = talksBean.getReadDocOrSign();
        String talkTarget = talksBean.getTalkTarget();
        // A pending mDisposable is dropped before a new snapshot starts, so an earlier run cannot
        // act on this step.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        LogUtils.d(TAG, "talkTarget---------->" + talkTarget);
        // An empty or "agent" target passes null to snapshotVideo, which TRTC takes as the local
        // camera; mCurrentSnatUserId is still set to mOrderSn for the CHANGE_VIEW message.
        if (StrUtils.isEmpty(talkTarget) || talkTarget.equals("agent")) {
            mCurrentSnatUserId = mOrderSn;
            mTRTCCloud.snapshotVideo(null, 0, this);
        } else if (!StrUtils.isEmpty(talkTarget) && talkTarget.equals("appnt")) {
            // For codes "4" and "6" the applicant step uses mOrderSn rather than applicant_userId.
            if ("4".equals(mCode) || "6".equals(mCode)) {
                mCurrentSnatUserId = mOrderSn;
            } else {
                mCurrentSnatUserId = applicant_userId;
            }
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
        } else if (!StrUtils.isEmpty(talkTarget) && talkTarget.equals("insured")) {
            String location = tv_location_insured.getText().toString();
            String name = tv_name_insured.getText().toString();
            // For code "5" the insured step uses mOrderSn. Otherwise insured_userId is used only
            // when it is set and the insured name or location label shows text; in every other
            // case it falls back to applicant_userId.
            if ("5".equals(mCode)) {
                mCurrentSnatUserId = mOrderSn;
            } else {
                if (!StrUtils.isEmpty(location) || !StrUtils.isEmpty(name)) {
                    if (!StrUtils.isEmpty(insured_userId)) {
                        mCurrentSnatUserId = insured_userId;
                    } else {
                        mCurrentSnatUserId = applicant_userId;
                    }
                } else {
                    mCurrentSnatUserId = applicant_userId;
                }
            }
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
        }
        // This is also sent when talkTarget matches none of the three values. In that case no
        // snapshot is taken and the previous mCurrentSnatUserId goes out again.
        noticeMiniProgram(7, mCurrentSnatUserId);
        int visibility = ll_sign_tips.getVisibility();
        // An empty value or "N" hides the tip and "Y" shows it. Any other value leaves the
        // visibility as it is.
        if (StrUtils.isEmpty(readDocOrSign) || "N".equals(readDocOrSign)) {
            if (visibility == VISIBLE) {
                ll_sign_tips.setVisibility(GONE);
            }
        } else if (!StrUtils.isEmpty(readDocOrSign) && "Y".equals(readDocOrSign)) {
            if (visibility == GONE) {
                ll_sign_tips.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Picture name and talk id both hold the talk id. The first node (size 0) is stamped "1"
     * instead of the chronometer reading.
     */
    private void addPictureNodes(ScriptResponseBean.DataBean.TalksBean currentBean, int size) {
        SaveVideoInfoRequestBean.PicturesBean picturesBean = new SaveVideoInfoRequestBean.PicturesBean();
        picturesBean.setPicName(currentBean.getId());
        picturesBean.setTalkId(currentBean.getId());
        picturesBean.setTimeNode(size == 0 ? "1" : TimeUtils.getChronometerSeconds(timer_remote));
        mPictureNodes.add(picturesBean);
    }

    private void showGoneViews() {
        timer_remote.setVisibility(VISIBLE);
        ll_insurance_documents_remote.setVisibility(VISIBLE);
        ll_replay_remote.setVisibility(VISIBLE);
        ll_speed_remote.setVisibility(GONE);
        date_remote.setVisibility(VISIBLE);
        ll_same_frame_remote.setVisibility(VISIBLE);
    }

    /**
     * Once mScriptResponseBean exists, getData() and getTips() must not be null. Without the bean
     * this returns null.
     */
    private String getTip() {
        if (mScriptResponseBean != null) {
            ScriptResponseBean.DataBean.TipsBean tips = mScriptResponseBean.getData().getTips();
            LogUtils.d(TAG, tips + "-------");
            return tips.getContent();
        } else {
            return null;
        }
    }

    /**
     * Closes the document frame and returns to the screen given by mDocumentBack: -1 is the camera
     * frame, 1 is the document scene, and any other value reopens neither.
     */
    private void backPreLevel() {
        fl_documents_remote.setVisibility(GONE);
        if (mDocumentBack == -1) {
            fl_remote.setVisibility(VISIBLE);
        } else if (mDocumentBack == 1) {
            ll_documents_scene.setVisibility(VISIBLE);
        }
        if (ll_notice_documents.getVisibility() == VISIBLE) {
            ll_notice_documents.setVisibility(GONE);
        }
        rl_bottom_remote.setVisibility(VISIBLE);
        if (tv_sign_tips_remote.getVisibility() == VISIBLE) {
            tv_sign_tips_remote.setVisibility(GONE);
        }
        // Restores the snapshot user saved in mTempCurrentSnatUserId before the documents were
        // opened.
        mCurrentSnatUserId = mTempCurrentSnatUserId;
        LogUtils.d(TAG, "返回后的id---->" + mCurrentSnatUserId);
        // A null id or one equal to mOrderSn snapshots the local camera. Any other id, the empty
        // string included, is passed through as is.
        if (mCurrentSnatUserId != null
                && (StrUtils.isEmpty(mCurrentSnatUserId) || !mCurrentSnatUserId.equals(mOrderSn))) {
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, 0, this);
        } else {
            mTRTCCloud.snapshotVideo(null, 0, this);
        }
    }


    /*** 这个call专门给投保单用 */
    private void switchInsuranceDocuments() {
        // With no document list there is nothing to show. Confirming the dialog queries again with
        // 0.
        if (mQueryDocumentsResponseBean == null) {
            DialogUtils.showCommonDialog(this, "未获取到投保单证列表，点击确定，重新获取", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    queryDocuments(0);
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
            return;
        }
        // Toggles between the document scene and the camera frame. Both close paths need
        // mCurrentBean to be non-null.
        if (ll_documents_scene.getVisibility() == VISIBLE) {
            if (!isAutoShowCertificates) {
                fl_remote.setVisibility(VISIBLE);
                ll_documents_scene.setVisibility(GONE);
                UIUtils.setLayoutParams(this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
                noticeMiniProgram(1, mCurrentBean.getId());
            } else {//如果自动展示证件调取语音识别
                // In auto-show mode the scene closes only while speech is playing and the step is
                // not manual. Otherwise recognition runs for the current talk, and the scene is
                // not closed here.
                if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
                    fl_remote.setVisibility(VISIBLE);
                    ll_documents_scene.setVisibility(GONE);
                    UIUtils.setLayoutParams(this, rl_top_remote, fl_remote, rv_remote, rl_bottom_remote);
                    noticeMiniProgram(1, mCurrentBean.getId());
                } else {
                    judgeWhetherRequireSpeechOrCertificatesRecognition(mCurrentBean);
                }
            }
        } else {
            // Before layout, every overlay of the camera frame is hidden so only the document
            // scene is left on screen.
            fl_remote.setVisibility(GONE);
            ll_documents_scene.setVisibility(VISIBLE);
            if (rg_projection_choices.getVisibility() == VISIBLE) {
                rg_projection_choices.setVisibility(GONE);
            }
            if (ll_parent_bg_cards.getVisibility() == VISIBLE) {
                ll_parent_bg_cards.setVisibility(GONE);
            }
            UIUtils.setLayoutParams(this, rl_top_remote, ll_documents_scene, rl_bottom_remote);
            noticeMiniProgram(2, "");
            if (ll_sign_tips.getVisibility() == VISIBLE) {
                ll_sign_tips.setVisibility(GONE);
            }
            if (ll_documents_screen_remote.getVisibility() == VISIBLE) {
                ll_documents_screen_remote.setVisibility(GONE);
            }
            if (ll_documents_screen_my_scene.getVisibility() == VISIBLE) {
                ll_documents_screen_my_scene.setVisibility(GONE);
            }
            if (ll_applicant_documents_screen_my_scene.getVisibility() == VISIBLE) {
                ll_applicant_documents_screen_my_scene.setVisibility(GONE);
            }
            if (ll_insured_documents_screen_my_scene.getVisibility() == VISIBLE) {
                ll_insured_documents_screen_my_scene.setVisibility(GONE);
            }
            if (tv_card_tips_remote.getVisibility() == VISIBLE) {
                tv_card_tips_remote.setVisibility(GONE);
            }
            if (img_show_card.getVisibility() == VISIBLE) {
                img_show_card.setVisibility(GONE);
            }
        }
    }

    /**
     * A state of 0 shrinks the view to 260x180 dp and moves it. Any other state enlarges it.
     */
    private void scaleCameraView(int state) {
        if (state == 0) {//最小化
            ViewUtils.scaleView(img_central_remote, DpUtils.dip2px(this, 260.0F), DpUtils.dip2px(this, 180.0F));
            ViewUtils.translateView(this, img_central_remote);
        } else {//最大化
            // The view is removed and re-added at index 0 so it is drawn first, under its
            // siblings. -1 matches the MATCH_PARENT constant.
            RelativeLayout parent_rl_remote = (RelativeLayout) img_central_remote.getParent();
            parent_rl_remote.removeView(img_central_remote);
            ViewUtils.scaleView(img_central_remote, -1, -1);
            parent_rl_remote.addView(img_central_remote, 0);
        }
    }

    /**
     * 通知小程序--非常重要
     */
    private void noticeMiniProgram(int operation, String staticId) {
        SocketDataBean data = new SocketDataBean();
        SocketDataBean.DataBean bean = new SocketDataBean.DataBean();
        if (operation == 1) {//通知小程序为语音识别
            bean.setDataType("TALKS");
            bean.setCurStep(staticId);
        } else if (operation == 2) {//通知小程序展示案件信息页面
            bean.setDataType("PANELS_MENU");
        } else if (operation == 3) {//通知小程序显示对应阅读页面
            bean.setDataType("PANELS_DOC_IMG");
            bean.setCurStep(staticId);
            bean.setReadFlag("Y");
        } else if (operation == 4) {//通知小程序--录制中
            bean.setDataType("RECORD");
            bean.setDoneFlag("Y");
        } else if (operation == 5) {//通知小程序--投保单展示签字页面
            bean.setDataType("PANELS_DOC");
            bean.setShowSignFlag("Y");
            bean.setCurStep(staticId);
        } else if (operation == 6) {//通知小程序--遮罩
            bean.setDataType("TALKS_TIPS");
            bean.setReadFlag("Y");
        } else if (operation == 7) {//通知小程序--切换展示的画面
            bean.setDataType("CHANGE_VIEW");
            bean.setUserId(staticId);
        } else if (operation == 8) {//通知小程序--手写开始
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("true");
        } else if (operation == 9) {//通知小程序--现场录制（进度）监控
            bean.setDataType("USERINFO");
            bean.setCurStep(staticId);
            bean.setName(SPUtils.getString(RecordApplication.getContext(), "currentName"));
            // This writes "" back into mAddress and mOrderSn, so later messages also carry ""
            // instead of null. Operation 12 does no such cleanup.
            if (StrUtils.isEmpty(mAddress)) {
                mAddress = "";
            }
            bean.setAddress(mAddress);
            if (StrUtils.isEmpty(mOrderSn)) {
                mOrderSn = "";
            }
            bean.setUserId(mOrderSn);
            LogUtils.d(TAG, "------>" + mAddress);
            LogUtils.d(TAG, "------>" + mOrderSn);
        } else if (operation == 10) {
            bean.setDataType("HIDE_TALKS");
            bean.setCurStep("");
        } else if (operation == 11) {//通知小程序--投保单隐藏签字页面
            bean.setDataType("PANELS_DOC");
            bean.setShowSignFlag("N");
            bean.setCurStep(staticId);
        } else if (operation == 12) {//socket连接成功，未进入推流房间，通知状态
            bean.setDataType("USERINFO");
            bean.setCurStep(staticId);
            bean.setName(SPUtils.getString(RecordApplication.getContext(), "currentName"));
            bean.setAddress(mAddress);
            bean.setUserId(mOrderSn);
            bean.setDesc("这是socket连接成功，未进入房间发送的信息");
        } else if (operation == 13) {//通知小程序--证件照展示
            bean.setDataType("CERTIFICATE_IMG");
            bean.setCurStep(staticId);
            bean.setImgs(mSendImgUrl);
            bean.setFullScreen(isFullOrMiniShowImage);
        } else if (operation == 14) {//通知小程序--手写结束
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("false");
        } else if (operation == 15) {
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("S");
        } else if (operation == 16) {//通知小程序--设置滑动页面滚动
            bean.setDataType("TALKS_SCROLL");
            bean.setPicScrollPercent(staticId);
        } else if (operation == 17) {
            bean.setDataType("HIDE_TALKS");
            // The step id is included only while rb_handle is checked.
            if (rb_handle.isChecked()) {
                bean.setCurStep(staticId);
            }
        } else if (operation == 18) {//通知小程序--调整幻灯片到指定页面
            bean.setDataType("PANELS_DOC_PRICE");
            // This uses mReadPosition and ignores staticId.
            bean.setCurStep(mReadPosition + "");
        } else if (operation == 19) {
            bean.setDataType("HANDWRITE_WORD");
            bean.setImgIndex(staticId);
        } else if (operation == 20) {//通知小程序--设置幻灯片滚动
            bean.setDataType("PANELS_DOC_IMG");
            bean.setPicScrollPercent(staticId);
        } else if (operation == 21) {//通知小程序--复写
            bean.setDataType("HANDWRITE_WORD");
            // word_index is 1-based. For example, copy_index 2 sends "3". bitmaps must hold an
            // entry at copy_index.
            bean.setWord_index(String.valueOf(copy_index+1));
            bean.setImgBase64(BitmapUtils.bitmapToBase64(bitmaps.get(copy_index)));
        } else if (operation == 22) {//通知小程序--放弃复写
            bean.setDataType("HANDWRITE_WORD");
            bean.setWord_index(String.valueOf(copy_index+1));
            // Sends the same index as operation 21, but with no image.
            bean.setImgBase64(null);
        } else if (operation == 23) {
            bean.setDataType("HANDWRITE_WORD");
            bean.setHandWriteFlg("C");
        } else if (operation == 24) {//通知小程序--倒计时
            bean.setDataType("COUNT_DOWN");
        } else if (operation == 25) {//通知小程序--幻灯片调整页面并滚动
            bean.setDataType("PANELS_DOC_PRICE");
            bean.setPicScrollPercent(staticId);
            bean.setCurStep("0");
        }else if (operation == 26) {//通知小程序--订单页面滚动
            bean.setDataType("ORDER_SCROLL");
            bean.setPicScrollPercent(staticId);
        }
        // Every message carries the user name, the send time in epoch milliseconds, role "0" and
        // platform "Android".
        data.setData(bean);
        data.setUserName(SPUtils.getString(RecordApplication.getContext(), "currentName"));
        data.setSendTime(System.currentTimeMillis() + "");
        data.setRole("0");
        data.setPlatform("Android");
        String json = JSON.toJSONString(data);
        LogUtils.d(TAG, "json----->" + json);
        IMUtils.getInstance().sendMessage(json);
    }

    private void startChronometer() {
        // The base is set to now, so costTime and minute are always 0 and the format is "00:%s".
        // After 65 s the clock reads "00:01:05".
        timer_remote.setBase(SystemClock.elapsedRealtime());
        long costTime = (SystemClock.elapsedRealtime() - timer_remote.getBase()) / 1000;
        int minute = (int) (costTime / 60);
        timer_remote.setFormat("0" + String.valueOf(minute) + ":%s");
        timer_remote.start();
    }

    private void stopChronometer() {
        timer_remote.stop();
    }

    /**
     * flag is not read. The scroll step is MOVE_DISTANCE pixels.
     */
    private void moveView(int flag) {
        // 每3秒向下滚动一次，到底后停止
        interval = RxUtils.interval(3, TimeUnit.SECONDS, () -> {
            if (!isSlideToBottom(rv_remote)) {
                rv_remote.smoothScrollBy(0, MOVE_DISTANCE);
                sendScrollPercent();
            } else {
                // At the bottom it calls dispose() instead of scrolling again.
                dispose();
            }
        });
    }

    private void sendScrollPercent() {
        // Offset over range, e.g. 300 / 1200 sends "0.25".
        float percent = (float) rv_remote.computeVerticalScrollOffset() / rv_remote.computeVerticalScrollRange();
        // At the very top the percent is 0, and nothing is sent.
        if (percent == 0F) {
            return;
        }
        LogUtils.d(TAG, "scroll_percent----->" + percent);
        noticeMiniProgram(16, String.valueOf(percent));
    }

    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The bottom is reached when the visible extent plus the offset covers the full range. A
        // null view counts as not at the bottom.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Stops remote views, leaves the room and clears the listener before the shared instance is
     * destroyed. The null check lets this run again after mTRTCCloud has been cleared.
     */
    private void exitRoom() {
        if (null != mTRTCCloud) {
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

}
