package com.privalio.doublerecordingsystem.activities;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRequestAddressListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GpsUtil;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程双录页
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;

    private TXCloudVideoView tx_applicant;//投保人画面
    private TXCloudVideoView tx_insured;//被保人画面
    private Button btn_submit_copy_remote;
    private LinearLayout ll_start_tips;
    private TRTCCloud mTRTCCloud;
    private Button btn_start_remote;
    private ArrayList<Bitmap> bitmaps ;

    private List<TextView> textViews;
    private List<ImageView> imageViews;
    private TextView title_copy;

    /**
     * Each character of this text is one copy step.
     */
    String text = "";//需要抄写的提示语
    /**
     * Index of the character currently being copied, from 0 to text.length().
     */
    private int copy_index = 0;
    private String insured_userId = "";
    private String applicant_userId = "";
    private String mOrderSn;

    //是否共享被保人
    private boolean isShareInsured;
    private String mSourceFlag;
    private String mCode;
    private InitSignDataResponseBean mInitSignDataResponseBean;
    private String mApplicantSignUrl;
    //是否开启域定位
    private boolean locationStatus;
    private LocationService locationService;

    //是否是简易版
    private String simpleFlag;
    private LinearLayout ll_location_agent;
    private TextView tv_name_agent;
    private TextView tv_location_agent;
    private LinearLayout ll_location_agent_applicant;
    private TextView tv_name_applicant_agent;
    private TextView tv_location_applicant_agent;


    private String mAddress = "";
    private String applicant;
    private String manager;
    /**
     * Written from SDK callbacks and read when entering the room, so these flags are volatile.
     */
    private volatile boolean isApplicantJoined = false;
    private volatile boolean isInsuredJoined = false;
    private volatile boolean isAgentJoined = false;
    private String mAgentCity = "";
    private String mApplicantCity = "";
    private String mInsuredCity = "";
    private String mAgentProvince = "";
    private String mApplicantProvince = "";
    private String mInsuredProvince = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote;
    }


    private void reQueryDocuments() {
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isKeepScreenOn() {
        // The screen stays on for the whole remote recording session.
        return true;
    }

    private void getLocation() {
        //先走百度，如果百度不行再走GPS
        getBaiduLocation();

        // The timer gives the Baidu lookup a head start. If the agent location text is still empty
        // when it completes, a GPS fix and reverse geocoding are used instead.
        RxUtils.timer(5, new OnSubscribeListener() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onComplete() {
                if (StrUtils.isEmpty(tv_location_agent.getText().toString())) {
                    Location gpsLocation = GpsUtil.getGPSLocation(RemoteActivity.this);
                    GpsUtil.getAddress(RemoteActivity.this, gpsLocation, new OnRequestAddressListener() {
                        @Override
                        public void onRequestAddress(final Address address) {
                            // The geocoding callback may arrive off the main thread, so all view
                            // updates are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (address != null) {
                                        ll_location_agent.setVisibility(View.VISIBLE);
                                        String currentName = SPUtils.getString(RecordApplication.getContext(), "currentName");
                                        tv_name_agent.setText(currentName);
                                        String adminArea = address.getAdminArea();
                                        // Without a province nothing is recorded: the agent's
                                        // province, city and address all stay empty, although the
                                        // agent panel is already visible.
                                        if (StrUtils.isEmpty(adminArea)) {
                                            ToastUtils.show(RemoteActivity.this, "获取位置信息失败");
                                            return;
                                        }
                                        mAgentProvince = adminArea;
                                        //获取到省，还要获取到市
                                        String locality = address.getLocality();
                                        mAgentCity = locality;
                                        // With codes "4" and "6" the agent's place is also used as
                                        // the applicant's. With code "5" it is used as the
                                        // insured's.
                                        if ("4".equals(mCode) || "6".equals(mCode)) {
                                            mApplicantCity = locality;
                                            mApplicantProvince = adminArea;
                                        }
                                        if ("5".equals(mCode)) {
                                            mInsuredCity = locality;
                                            mInsuredProvince = adminArea;
                                        }
                                        // For a municipality only the province-level name is
                                        // shown. Otherwise the address has the form
                                        // "province-city".
                                        if (GpsUtil.isMunicipalities(adminArea)) {
                                            tv_location_agent.setText(adminArea);
                                            mAddress = adminArea;
                                        } else {
                                            tv_location_agent.setText(adminArea + "-" + locality);
                                            mAddress = adminArea + "-" + locality;
                                        }
                                        // With code "6" the applicant panel is shown with the
                                        // applicant name and the agent's address.
                                        if ("6".equals(mCode)) {
                                            if (ll_location_agent_applicant.getVisibility() != View.VISIBLE) {
                                                ll_location_agent_applicant.setVisibility(View.VISIBLE);
                                            }
                                            tv_name_applicant_agent.setText(applicant);
                                            tv_location_applicant_agent.setText(mAddress);
                                        }
                                        // The mini program is notified only after an address has
                                        // been set.
                                        noticeMiniProgram(9, "agent");
                                    } else {
                                        ToastUtils.show(RemoteActivity.this, "获取位置失败！");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Baidu already filled the location, so its listener is unregistered and the
                    // service stopped to end further updates.
                    if (locationService != null && mListener != null) {
                        locationService.unregisterListener(mListener); //注销掉监听
                        locationService.stop(); //停止定位服务

                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });

    }


    @Override
    public void onStateChanged(TransferState state) {

    }

    @Override
    public void onProgress(long progress, long max) {

    }

    @Override
    public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }

    @Override
    public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {

    }

    @Override
    public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }


    @Override
    public void onSnapShot(String imgPath, int result) {
        LogUtils.d(TAG, "path---->" + imgPath);
        if (!StrUtils.isEmpty(imgPath)) {
            // A path containing "sign" marks a signature snapshot, and any other path is a copy
            // step. Any non-zero result means the snapshot was not saved.
            if (imgPath.contains("sign")) {
                if (result != 0) {
                    ProgressDialogUtils.getInstance().dismiss();
                    ToastUtils.show(this, "签名图片保存失败，请重新提交！");
                    return;
                }

                InitSignDataResponseBean.DataBean.DocumentsBean currentSignData = getCurrentSignData(mInitSignDataResponseBean);
                //根据签名顺序，上传至对应的资料里

                String showOrder;
                String uploadFileName;
                // File names depend on the source flag. With "PS", innerDocType "A" and showOrder
                // "2" give "A_2.jpg". Otherwise order "X1" with innerDocType "A" gives "X1_A.jpg".
                if ("PS".equals(mSourceFlag)) {
                    showOrder = currentSignData.getShowOrder();
                    uploadFileName = currentSignData.getInnerDocType() + "_" + showOrder + ".jpg";
                } else {
                    uploadFileName = mOrderSn + "_" + currentSignData.getInnerDocType() + ".jpg";
                }
                LogUtils.d(TAG,"uploadFileName----->" + uploadFileName);
                String cameraParentDirPath = FileUtils.getCameraParentDirPath(this);
                File path = new File(cameraParentDirPath, "sign");
                String absolutePath = path.getAbsolutePath() + "/" + uploadFileName;
                // The local path is kept so the uploaded signature can be referred to later.
                mApplicantSignUrl = absolutePath;
                doRealUploadSignImage(absolutePath, uploadFileName);
            } else {
                if (result != 0) {
                    ToastUtils.show(this,"抄写图片保存失败，请重新抄写！");
                    return;
                }
                String cameraParentDirPath = FileUtils.getCameraParentDirPath(this);
                File path = new File(cameraParentDirPath, "copy");
                // Each copy step is saved as "<copy_index>.png" under the "copy" folder, so this
                // index must still point at the step that produced the snapshot; it is only
                // advanced after the image is shown.
                String absolutePath = path.getAbsolutePath() + "/" + copy_index + ".png";
                Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);

                if (bitmap == null) {
                    ToastUtils.show(this,"获取抄写图片失败，请重新抄写！");
                    return;
                }

                // Copy images are shrunk to 50 x 50 before display. A null result is treated the
                // same as a failed decode.
                bitmap = BitmapUtils.getFixedSizeSignatureBitmap(bitmap, 50, 50);
                if (bitmap == null) {
                    ToastUtils.show(this,"获取抄写图片失败，请重新抄写！");
                    return;
                }
                // The scaled images are collected in copy order, so their position in the list
                // matches the character index.
                bitmaps.add(bitmap);
                BoardUtils.getInstance().clearBoard(false);
                // This assumes imageViews has at least copy_index + 1 entries, one slot per
                // character of text.
                imageViews.get(copy_index).setImageBitmap(bitmap);
                noticeMiniProgram(21, null);

                // The highlight moves to the next box only when one exists. On the last box, the
                // button text changes to "提交" instead.
                if (copy_index + 1 <= textViews.size() - 1) {
                    textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                    textViews.get(copy_index).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                }
                if (copy_index == textViews.size() - 1) {
                    btn_submit_copy_remote.setText("提交");
                }
                // copy_index runs from 0 up to text.length() and never past it. For a 4-character
                // text, saving index 3 moves it to 4, the title shows "(4/4)" and no further
                // character is sent to the board.
                if (copy_index < text.length()) {
                    copy_index++;
                    if (copy_index >= text.length()) {
                        title_copy.setText("请抄录风险提示语录(" + text.length() + "/" + text.length() + ")");
                    } else {
                        title_copy.setText("请抄录风险提示语录(" + (copy_index + 1) + "/" + text.length() + ")");
                    }
                    if (copy_index <= text.length() - 1) {
                        // The board gets one character at a time. substring(copy_index, copy_index
                        // + 1) is only taken while copy_index is below text.length(), which keeps
                        // it in range.
                        BoardUtils.getInstance().setText(text.substring(copy_index, copy_index + 1));
                    }
                }
            }
        } else {
            ToastUtils.show(this,"抄写失败，请重新抄写");
        }
    }

    /**
     * Room and video callbacks from TRTC. Only onError goes through the weak reference. The other
     * callbacks use the outer activity's fields directly.
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {

        private WeakReference<RemoteActivity> mContext;

        public TRTCCloudImplListener(RemoteActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "有用户进入" );
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "available" + available);
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "userId" + userId);
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "applicant_userId" + applicant_userId);
            LogUtils.d(TAG, "onUserVideoAvailable------>" + "insured_userId" + insured_userId);
            if (available) {
                //远端用户视频有效
                if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId)) {
                    //投保人
                    tx_applicant.setVisibility(View.VISIBLE);
                    tx_applicant.setBackground(null);
                    mTRTCCloud.startRemoteView(userId, 1, tx_applicant);
                    // The joined flags are set here and read in onEnterRoom. Going unavailable
                    // stops the view and shows the placeholder, but leaves the flag set.
                    isApplicantJoined = true;

                } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId)) {
                    //被保人
                    tx_insured.setVisibility(View.VISIBLE);
                    tx_insured.setBackground(null);
                    mTRTCCloud.startRemoteView(userId, 1, tx_insured);
                    isInsuredJoined = true;
                }
            } else {
                //远端用户视频无效
                if (!StrUtils.isEmpty(applicant_userId) && applicant_userId.equals(userId)) {
                    mTRTCCloud.stopRemoteView(userId);
                    tx_applicant.setBackgroundResource(R.mipmap.bg_tx);

                } else if (!StrUtils.isEmpty(insured_userId) && insured_userId.equals(userId)) {
                    mTRTCCloud.stopRemoteView(userId);
                    tx_insured.setBackgroundResource(R.mipmap.bg_tx);
                }
            }
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
            LogUtils.d(TAG, "当前线程-----》2" + Thread.currentThread().getName());
            // A positive result is a successful entry. Anything else shows a dialog, notifies the
            // mini program with 4 and closes the page.
            if (result > 0) {
                ToastUtils.show(RemoteActivity.this,"您成功进入房间");
                isAgentJoined = true;
                // With location enabled, the agent notice is sent after the address is found.
                // Without it, the notice is sent at once and no address is shown.
                if (locationStatus) {
                    getLocation();
                } else {
                    noticeMiniProgram(9, "agent");
                    ll_location_agent.setVisibility(View.VISIBLE);
                    String currentName = SPUtils.getString(RecordApplication.getContext(), "currentName");
                    tv_name_agent.setText(currentName);

                    if ("6".equals(mCode)) {
                        if (ll_location_agent_applicant.getVisibility() != View.VISIBLE) {
                            ll_location_agent_applicant.setVisibility(View.VISIBLE);
                        }
                        tv_name_applicant_agent.setText(applicant);
                    }
                }

                // The start button is enabled only when the required remote parties have already
                // joined. In the simple version, applicant alone is enough when manager is empty,
                // and both applicant and insured are needed otherwise. In the full version, both
                // are needed when the insured is shared, and the applicant alone otherwise.
                if ("1".equals(simpleFlag)) {
                    if (StrUtils.isEmpty(manager)) {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    } else {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    }
                } else {
                    if (isShareInsured) {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined && !StrUtils.isEmpty(insured_userId) && isInsuredJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    } else {
                        if (!StrUtils.isEmpty(applicant_userId) && isApplicantJoined) {
                            ll_start_tips.setVisibility(View.GONE);
                            btn_start_remote.setEnabled(true);
                            btn_start_remote.setBackgroundResource(R.drawable.bg_btn_oval);
                            noticeMiniProgram(9, "agent");
                        }
                    }
                }

            } else {
                isAgentJoined = false;
                DialogUtils.showSingleDialog(RemoteActivity.this, "代理人进入房间失败，请点击【确认】退出当前页面，重新远程双录", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        noticeMiniProgram(4, "");
                        finish();
                    }
                });
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle bundle) {
            Log.d(TAG, "sdk callback onError");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity may already be gone by the time the error is shown, so the weak
                    // reference is checked first.
                    RemoteActivity activity = mContext.get();
                    if (activity != null) {
                        Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                        // Only this error code leaves the room. Every other error is just shown as
                        // a toast.
                        if (errCode == -3301) {
                            activity.exitRoom();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onGroupDismissed(String s, V2TIMGroupMemberInfo memberInfo) {

    }

    @Override
    public void onMemberEnter(String s, List<V2TIMGroupMemberInfo> list) {

    }

    @Override
    public void onMemberLeave(String s, V2TIMGroupMemberInfo memberInfo) {

    }
}
