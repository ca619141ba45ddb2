package com.privalio.doublerecordingsystem.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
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
import com.privalio.doublerecordingsystem.models.request.UploadCopyBean;
import com.privalio.doublerecordingsystem.models.request.UploadCopyResponseBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.privalio.doublerecordingsystem.widgets.photoview.PhotoView;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Remote recording scene. It shows remote room video, displays document card images, and uploads
 * the handwritten copy images before recording them with the server.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG = MySceneActivity.class.getSimpleName();

    private List<String> mRemoteUidList;
    private List<TXCloudVideoView> mRemoteViewList;
    private TRTCCloud mTRTCCloud;

    private boolean isAgentJoined;

    private int mUserCount = 0;

    Intent intent;

    private BoardView board_view_copy;
    private Button btn_next_scene_documents;
    private Button btn_back_documents_remote;
    private TextView tv_copy_complete_scene;
    private Bitmap bitmap;
    private Button btn_submit_sign;
    private SubsamplingScaleImageView img_show_card;
    private RelativeLayout rl_bottom_remote;
    private PhotoView img_full_certificates;
    private String mCurrentCardUrl = "";
    private boolean isFullOrMiniShowImage = false;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private LinearLayout ll_documents_screen_my_scene;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private InitSignDataResponseBean mInitSignDataResponseBean;
    private String mOrderSn;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    Disposable countdown = null;

    /**
     * There are two display modes. In the small card mode the card is shown enlarged for 6
     * seconds, then shrunk, and the tips for the current role are revealed. In full mode the file
     * is decoded and shown in the full-screen viewer.
     */
    @Override
    public void onLoadImageSuccess(File file) {
        ProgressDialogUtils.getInstance().dismiss();
        if (!isFullOrMiniShowImage) {
            if (img_show_card.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                layoutParams.width = DpUtils.dip2px(this, 400);
                layoutParams.height = DpUtils.dip2px(this, 270);
                img_show_card.setLayoutParams(layoutParams);
                img_show_card.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(0, new PointF(0, 0), 0));
            }

            // onNext is ignored; only completion after the 6 second delay matters. mCurrentBean
            // must be set by then, because onComplete reads it without a null check.
            RxUtils.countdown(6, TimeUnit.SECONDS, new OnCountdownListener() {
                @Override
                public void onNext(Long l) {
                }

                @Override
                public void onComplete() {
                    rl_bottom_remote.setVisibility(View.VISIBLE);
                    String identifyObject = mCurrentBean.getIdentifyObject();
                    // These are exact string matches. An unknown role, or a differently ordered
                    // list such as "guardian,insured", reveals no tip list.
                    if ("agent".equals(identifyObject)) {
                        ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("appnt".equals(identifyObject)) {
                        ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                        ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    }
                    if (img_show_card.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                        layoutParams.height = DpUtils.dip2px(MySceneActivity.this, 180);
                        layoutParams.width = DpUtils.dip2px(MySceneActivity.this, 300);
                        img_show_card.setLayoutParams(layoutParams);
                        // The shrunken card is reloaded from mCurrentCardUrl, not from the file
                        // just shown, so that URL must belong to the same card.
                        GlideUtils.reloadImg(MySceneActivity.this, img_show_card, mCurrentCardUrl);
                    }
                }
            });

        } else {
            // A bounds-only decode reads the size without allocating pixels. The sizes are only
            // logged.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);


            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            LogUtils.d(TAG, "outWidth------->" + outWidth);
            LogUtils.d(TAG, "outHeight------->" + outHeight);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_full_certificates.getLayoutParams();
            layoutParams.width = DpUtils.dip2px(this, 500);
            layoutParams.height = DpUtils.dip2px(this, 700);
            // This is a full decode at the file's native size, and the result is kept in the
            // bitmap field.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());


            if (img_full_certificates.getVisibility() != View.VISIBLE) {
                img_full_certificates.setVisibility(View.VISIBLE);
            }
            img_full_certificates.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadImageFail() {
        ProgressDialogUtils.getInstance().dismiss();
        // The spinner opened in onLoadStart is dismissed first, so a failed load does not leave it
        // showing.
        closeFullCertificates(0);
        ToastUtils.show(this, "加载图片失败");
    }

    @Override
    public void onLoadStart() {
        ProgressDialogUtils.getInstance().showLoading(this, "加载图片中...");
    }

    /**
     * Resets every TextView in the visible tip lists to the default typeface. Hidden lists and
     * non-text children are left as they are.
     */
    private void recoveryTips() {
        if (ll_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            int childCount = ll_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
        if (ll_applicant_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            int childCount = ll_applicant_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
        if (ll_insured_documents_screen_my_scene.getVisibility() == View.VISIBLE) {
            int childCount = ll_insured_documents_screen_my_scene.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    /**
     * Upload callbacks arrive off the UI thread, so handling is posted back to it. The URL suffix
     * picks the next step. The page image triggers creating and uploading the company image, the
     * company image triggers the server submission, and any other file goes to doRealSubmit. Any
     * uploaded name ending in either suffix follows that chain.
     */
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result, String s) {
        LogUtils.d(TAG, "上传成功---->" + result.accessUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.accessUrl.endsWith("hand4Page.jpg")) {
                    //提交抄写
                    submitSecond();
                } else if (result.accessUrl.endsWith("hand4Company.jpg")) {
                    //提交抄写完成的图片
                    submitCopyInfo();
                } else {
                    doRealSubmit(mInitSignDataResponseBean, result.accessUrl);
                }

            }
        });
    }

    /**
     * Second step of the copy chain. It reads the page image from the camera directory's copy
     * folder, writes the same pixels under the _hand4Company name and uploads that file. Both
     * names are built from mOrderSn, so it must be set and the page file must already exist there.
     */
    private void submitSecond() {
        //抄写第二个个人保单书的图片
        String subRiskpromptPage = mOrderSn + "_hand4Page.jpg";
        String cameraParentDirPath = FileUtils.getCameraParentDirPath(MySceneActivity.this);
        File personal = new File(cameraParentDirPath, "copy");
        Bitmap secondBitmap = BitmapFactory.decodeFile(personal.getAbsolutePath() + "/" + subRiskpromptPage);

        //抄写第二个公司风险告知书的图片
        String subRiskpromptCompany = mOrderSn + "_hand4Company.jpg";
        String signImagePath2 = personal.getAbsolutePath() + "/" + subRiskpromptCompany;
        File file2 = new File(signImagePath2);
        // Any file left from an earlier attempt is removed before the new one is written.
        if (file2.exists()) {
            file2.delete();
        }
        try {
            file2.createNewFile();
            BitmapUtils.bitmap2Path(secondBitmap, signImagePath2);
            if (file2.exists() || file2.length() > 0) {
                doRealUploadSignImage(signImagePath2, subRiskpromptCompany);
            } else {
                // The chain stops here, so the loading dialog opened for the upload is closed
                // before reporting.
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "本地保存签名失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(MySceneActivity.this, "保存抄写图片失败");
        }
    }

    //提交抄写
    private void submitCopyInfo() {
        UploadCopyBean uploadCopyBean = new UploadCopyBean();
        ArrayList<UploadCopyBean.ImageInfoBean> imageInfo = new ArrayList<>();
        String folder = mInitSignDataResponseBean.getData().getFolder();
        String subRiskpromptPage = mOrderSn + "_hand4Page.jpg";
        UploadCopyBean.ImageInfoBean imageInfoBean = new UploadCopyBean.ImageInfoBean();
        imageInfoBean.setOrderNumber("0");
        imageInfoBean.setSignType("64");
        // The folder is joined directly to the file name, so it must already end in its separator.
        // For example, folder "a/b/" and order "X1" give "a/b/X1_hand4Page.jpg".
        imageInfoBean.setPicPath(folder + subRiskpromptPage);
        imageInfo.add(imageInfoBean);

        String subRiskpromptCompany = mOrderSn + "_hand4Company.jpg";
        UploadCopyBean.ImageInfoBean imageInfoBean2 = new UploadCopyBean.ImageInfoBean();
        imageInfoBean2.setOrderNumber("1");
        imageInfoBean2.setSignType("hand");
        imageInfoBean2.setPicPath(folder + subRiskpromptCompany);
        imageInfo.add(imageInfoBean2);

        uploadCopyBean.setOrderSn(mOrderSn);
        uploadCopyBean.setFileId(mQueryDocumentsResponseBean.getData().getFileId());
        uploadCopyBean.setRiskpromptList(imageInfo);
        RetrofitUtils.saveRiskPromptScan(JSON.toJSONString(uploadCopyBean), new OnResultListener<UploadCopyResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(UploadCopyResponseBean response) {
                ProgressDialogUtils.getInstance().dismiss();
                LogUtils.d(TAG, "提交抄写成功");
                ToastUtils.show(MySceneActivity.this, "提交抄写成功");
                btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_can_next);
                btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_sign.setText("已提交");
                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_readed);
                tv_copy_complete_scene.setTextColor(Color.parseColor("#ff00D6A9"));
                tv_copy_complete_scene.setText("已抄写");
                // After a successful submission the copy board is disabled, so the submitted
                // handwriting cannot change.
                board_view_copy.setEnabled(false);
                updateCopyStatus();
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                // Retrying repeats only the server call and reuses the images already uploaded.
                // Cancelling leaves the screen unsubmitted.
                DialogUtils.showCommonDialog(MySceneActivity.this, msg + "，是否重新请求", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        submitCopyInfo();
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * This is also posted to the UI thread. The client exception wins when both are present. When
     * both are null, only the loading dialog is dismissed.
     */
    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.getInstance().dismiss();
                if (clientException != null) {
                    String message = clientException.getMessage().toString();
                    DialogUtils.showCommonDialog(MySceneActivity.this, message);
                } else if (serviceException != null) {
                    String message = serviceException.getMessage().toString();
                    DialogUtils.showCommonDialog(MySceneActivity.this, message);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_my;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isKeepScreenOn() {
        return true;
    }

    /**
     * The audio frame, transfer state and progress callbacks are required by the implemented
     * interfaces but do nothing here.
     */
    @Override
    public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }

    @Override
    public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

    }

    @Override
    public void onProgress(long currentSize, long totalSize) {

    }

    @Override
    public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {

    }

    @Override
    public void onStateChanged(TransferState state) {

    }


    private class TRTCCloudImplListener extends TRTCCloudListener {
        private WeakReference<MySceneActivity> mContext;

        public TRTCCloudImplListener(MySceneActivity activity) {
            super();
            mContext = new WeakReference<MySceneActivity>(activity);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.d(TAG, "onUserVideoAvailable userId " + userId + ", mUserCount " + mUserCount + ",available " + available);
            // mRemoteUidList keeps users in the order their video became available. Repeated
            // availability events for the same user are ignored.
            int index = mRemoteUidList.indexOf(userId);
            if (available) {
                if (index != -1) {
                    return;
                }
                mRemoteUidList.add(userId);
                refreshRemoteVideoViews();
            } else {
                if (index == -1) {
                    return;
                }
                // Rendering is stopped before the user is removed, because the refresh below hands
                // that view to the next user in the list.
                mTRTCCloud.stopRemoteView(userId);
                mRemoteUidList.remove(index);
                refreshRemoteVideoViews();
            }
        }

        /**
         * Pairs the i-th user with the i-th view. With 3 views and 2 users, views 0 and 1 show
         * video and view 2 is hidden. Users beyond the number of views get no view. Every shown
         * view is restarted, since removing a user shifts the later ones down by one view.
         */
        private void refreshRemoteVideoViews() {
            for (int i = 0; i < mRemoteViewList.size(); ++i) {
                if (i < mRemoteUidList.size()) {
                    String remoteUid = mRemoteUidList.get(i);
                    mRemoteViewList.get(i).setVisibility(View.VISIBLE);
                    LogUtils.d(TAG, "remoteUid----->" + remoteUid);
                    mTRTCCloud.startRemoteView(remoteUid, 1, mRemoteViewList.get(i));
                } else {
                    mRemoteViewList.get(i).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            MySceneActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // Only this error code leaves the room; all others are just shown as a toast. The
                // activity is read through the weak reference and may already be gone.
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
            // Only a positive result marks the agent as joined. The flag is never cleared in this
            // listener.
            if (result > 0) {
                isAgentJoined = true;
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);

        }

        @Override
        public void onRemoteUserEnterRoom(String s) {
            super.onRemoteUserEnterRoom(s);

        }

        @Override
        public void onRemoteUserLeaveRoom(String s, int i) {
            super.onRemoteUserLeaveRoom(s, i);

        }

        @Override
        public void onUserAudioAvailable(String s, boolean b) {
            super.onUserAudioAvailable(s, b);

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
        }


    }

    /**
     * Spacing for a grid. Every item gets the full spacing below it. Column 0 gets full spacing on
     * the left and spacing divided by spanCount on the right, and column 1 the reverse. With
     * spacing 20 and 2 columns, column 0 is 20 left and 10 right and column 1 is 10 left and 20
     * right, leaving 20 between them.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int spanCount;
        private boolean includeEdge;
        private int spacing;

        public SpaceItemDecoration(int spanCount, int space, boolean includeEdge) {
            this.spacing = space;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = spacing;

            int position = parent.getChildAdapterPosition(view);
            // A view with no adapter position gives -1 here, which matches neither column and gets
            // only the bottom offset. Columns 2 and above also get no side offsets.
            int column = position % spanCount;
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (column == 1) {
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }

        }
    }

    //录音被打断
    private static class BroadcastReceiverMgr extends BroadcastReceiver {
        private final String TAG = BroadcastReceiverMgr.class.getSimpleName();
        /**
         * The activity is held weakly, so a registered receiver does not keep a finished activity
         * alive.
         */
        private final WeakReference<MySceneActivity> weakReference;

        public BroadcastReceiverMgr(MySceneActivity mySceneActivity) {
            weakReference = new WeakReference<>(mySceneActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            Log.i(TAG, "[Broadcast]" + action);
            // Only phone-state broadcasts are handled, and the activity taken from the weak
            // reference may already be null.
            if (action.equals("android.intent.action.PHONE_STATE")) {
                Log.i(TAG, "[Broadcast]PHONE_STATE");
                MySceneActivity mySceneActivity = weakReference.get();
                doReceivePhone(context, mySceneActivity);
            }
        }

        /**
         * Only a ringing call counts as an interruption; other call states are ignored. The dialog
         * is shown with the broadcast's context, and confirming finishes the activity only if it
         * is still alive.
         */
        public void doReceivePhone(Context context, MySceneActivity mySceneActivity) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = tm.getCallState();
            if (callState == TelephonyManager.CALL_STATE_RINGING) {
                DialogUtils.showSingleDialog(context, "录音被打断，请重新开始录制！", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        if (mySceneActivity != null) {
                            mySceneActivity.finish();
                        }
                    }
                });
            }

        }
    }


}
