/*
 * Shown after a double recording ends, this screen lists detection results, forces a preview of
 * the merged video, and lets the user remux, re-record or upload. Upload is a callback chain
 * entered from a background HandlerThread. It marks the order as uploading, builds the zip,
 * extracts it and compares MD5 with the merged video, fetches a COS signature, uploads and
 * compares CRC64, then completes and submits the video metadata. Most failure dialogs either
 * restart at createZipFile or mark the order failed through updateFailOrder. Re-recording updates
 * the order state, deletes local media and opens the matching recording screen with fresh script
 * data.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.DetectionAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.model.CosSignModel;
import com.privalio.doublerecordingsystem.models.model.ScriptModel;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.normal.UploadingBean;
import com.privalio.doublerecordingsystem.models.request.GetVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.CosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.TransferUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import com.privalio.doublerecordingsystem.utils.ZipUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.utils.DigestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 智能检测页面
 */
public class IntelligentDetectionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "IntelligentDetectionActivity";

    /**
     * Holds the detection result list; its adapter and layout manager are set in iniData only when
     * the launching intent carries an extras bundle.
     */
    private RecyclerView rv_detection;
    private LinearLayout ll_ready_upload_detection;
    /**
     * Container for the upload progress bar and percentage text; switchVisible makes it visible
     * when the user presses upload.
     */
    private RelativeLayout rl_progress;
    /**
     * Percentage label: reset to "0%" when upload is pressed, then rewritten on the UI thread from
     * each onProgress callback in uploadFile.
     */
    private TextView tv_progress;
    private Button btn_upload_detection;
    private Button btn_rerecord_detection;
    /**
     * Resume and pause swap visibility with each other in pauseUpload and resumeUpload.
     * switchVisible shows pause when an upload starts, and uploadSuccess hides it once the
     * metadata is saved.
     */
    private Button btn_resume_detection;
    private Button btn_pause_detection;
    /**
     * Bottom back button, shown when an upload starts and again on success; it goes through the
     * same goBack confirmation as the title back icon, but onClick does not log it to analytics.
     */
    private Button btn_back_detection;
    /**
     * Receives the integer percentage computed in uploadFile's onProgress, so values fall in
     * 0..100 when complete never exceeds target.
     */
    private ProgressBar pb_upload_detection;

    /**
     * 线程间切换
     */
    private Handler mHandler;
    /**
     * 子线程
     */
    private HandlerThread mHandlerThread;

    /**
     * 订单号
     */
    private String mOrderSn;

    /**
     * bussNo
     */
    private String mContNo;

    /**
     * Read from the "code" extra and forwarded unchanged to RemoteActivity when a remote recording
     * is re-recorded; nothing else here reads it.
     */
    private String mCode;

    /**
     * 实例化TransferUtils类
     */
    private TransferUtils mTransferUtils;

    /**
     * 是否正在上传
     */
    private boolean isUploading = false;
    /**
     * 上传状态
     */
    private TransferState mTransferState;
    /**
     * 是否共保
     */
    private boolean isShareInsured;

    /**
     * 录制方式：1现场，2远程
     */
    private int mFlag;

    /**
     * Filled from the "must" key of the "bundle" extra only when mFlag is 2. When re-recording
     * remotely it is forwarded under the same key inside a "bundle1" extra. It stays null for
     * on-site recording.
     */
    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;

    /**
     * Read from the "sourceFlag" extra and passed through as-is to the next recording screen on
     * re-record.
     */
    private String mSourceFlag;

    /**
     * 投保人用户ID
     */
    private String mApplicantUserId;

    /**
     * 被投保人的用户ID
     */
    private String mInsuredUserId;

    /**
     * 险种名称&会议号
     */
    private String confNo;
    /**
     * Used both as an analytics field in dRecordOperate and as an extra forwarded on re-record.
     */
    private String riskName;

    /**
     * Read from the "insuranceCompany" extra only so it can be forwarded to the recording screen
     * on re-record.
     */
    private String insuranceCompany;

    private String timeLength;

    /**
     * 补录状态
     */
    private boolean is_bulu;

    /**
     * 是否支持离线语音合成
     */
    private boolean isSupportOfflineTTS;

    /**
     * Only the exact string "1" makes dRecordOperate report simple mode as true; null or any other
     * value reports false. It is also forwarded on re-record.
     */
    private String simpleFlag;

    /**
     * Room id kept as text, built from the int extra "roomId" with default -1, so a missing extra
     * becomes "-1". createRoom uses it to initialise IM, and getScriptInfo uses it as the remote
     * room id.
     */
    private String mRoomId;

    /**
     * COS签名返回数据
     */
    CosSignResponseBean mCosSignResponseBean = null;

    /**
     * Upload descriptor built in iniData from contNo and orderSn, with file name contNo + ".zip".
     * It is the object posted to the upload thread and handed through every later stage. It stays
     * null only when the intent itself was null, in which case the upload button shows a retry
     * hint instead.
     */
    private UploadingBean mUploadingBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_intelligent_detection;
    }

    /**
     * Registers with ActivityManager so release can unregister it, looks up all views, and routes
     * the six clickable views to onClick.
     */
    @Override
    protected void initView() {
        ActivityManager.getInstance().addActivity(this);

        TextView tv_title_detection = (TextView) findViewById(R.id.tv_title_detection);
        ImageButton ib_back_detection = (ImageButton) findViewById(R.id.ib_back_detection);
        rv_detection = (RecyclerView) findViewById(R.id.rv_detection);
        ll_ready_upload_detection = (LinearLayout) findViewById(R.id.ll_ready_upload_detection);

        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        btn_upload_detection = (Button) findViewById(R.id.btn_upload_detection);
        btn_rerecord_detection = (Button) findViewById(R.id.btn_rerecord_detection);
        btn_resume_detection = (Button) findViewById(R.id.btn_resume_detection);
        btn_pause_detection = (Button) findViewById(R.id.btn_pause_detection);
        pb_upload_detection = (ProgressBar) findViewById(R.id.pb_upload_detection);
        btn_back_detection = (Button) findViewById(R.id.btn_back_detection);

        btn_upload_detection.setOnClickListener(this);
        btn_rerecord_detection.setOnClickListener(this);
        btn_resume_detection.setOnClickListener(this);
        btn_pause_detection.setOnClickListener(this);
        ib_back_detection.setOnClickListener(this);
        btn_back_detection.setOnClickListener(this);
    }

    /**
     * No presenter: network calls go straight through the model classes and RetrofitUtils from the
     * callbacks in this activity.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * Copies launch extras into fields, builds mUploadingBean, starts the upload looper thread,
     * and only then shows the forced preview dialog, so the handler exists before the user can
     * press upload.
     */
    @Override
    protected void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The "results" extra is handed to DetectionAdapter as an unchecked raw list; the
                // adapter receives whatever was stored under that key.
                ArrayList results = (ArrayList) bundle.getSerializable("results");
                DetectionAdapter adapter = new DetectionAdapter(this, results);
                rv_detection.setLayoutManager(new LinearLayoutManager(this));
                rv_detection.setAdapter(adapter);
            }
            mContNo = intent.getStringExtra("contNo");
            mCode = intent.getStringExtra("code");
            mOrderSn = intent.getStringExtra("orderSn");
            mSourceFlag = intent.getStringExtra("sourceFlag");

            confNo = intent.getStringExtra("confNo");
            riskName = intent.getStringExtra("riskName");

            timeLength = intent.getStringExtra("time");

            isShareInsured = intent.getBooleanExtra("isShareInsured", false);
            // String.valueOf on the int extra, for example roomId 1234 gives "1234"; an absent
            // extra falls back to -1 and gives "-1".
            mRoomId = String.valueOf(intent.getIntExtra("roomId", -1));

            LogUtils.d(TAG, "mRoomId----->" + mRoomId);

            mUploadingBean = new UploadingBean();
            mUploadingBean.setBussNo(mContNo);
            mUploadingBean.setOrderSn(mOrderSn);
            // With contNo "A100" the name is "A100.zip"; getCosSignInfo sends this name with the
            // signature request.
            String fileName = mContNo + ".zip";
            mUploadingBean.setFileName(fileName);

            mFlag = intent.getIntExtra("flag", 0);
            // Only remote recording (flag 2) reads the room policy bundle. For flag 1, or a
            // missing flag defaulting to 0, the policy field keeps its null default.
            if (mFlag == 2) {
                Bundle queryRoomBundle = intent.getBundleExtra("bundle");
                mQueryRoomPolicyByOrderSnResponseBean = queryRoomBundle.getParcelable("must");
            }
            mApplicantUserId = intent.getStringExtra("applicantUserId");
            mInsuredUserId = intent.getStringExtra("insuredUserId");
            insuranceCompany = intent.getStringExtra("insuranceCompany");

            is_bulu = intent.getBooleanExtra("is_bulu", false);
            isSupportOfflineTTS = intent.getBooleanExtra("isSupportOfflineTTS", false);
            simpleFlag = intent.getStringExtra("simpleFlag");
        }

        // Dedicated looper thread named "upload". The first upload step, handleUploadMessage, is
        // entered from here rather than from the click handler on the UI thread. release quits it.
        mHandlerThread = new HandlerThread("upload");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // 1001 is the only message code handled, matching sendMessage. The same number is
                // used separately as the preview request code for startActivityForResult; the two
                // do not interact.
                if (what == 1001) {
                    UploadingBean uploadingBean = (UploadingBean) msg.obj;
                    handleUploadMessage(uploadingBean);
                }
            }
        };

        //显示强制预览dialog
        showForcePreviewDialog();
    }

    /**
     * 显示强制预览dialog
     */
    private void showForcePreviewDialog() {
        // The only button opens PlayVideoActivity for this contNo with request code 1001.
        // Returning from it always lands in onActivityResult, which asks whether the video is
        // acceptable.
        DialogUtils.showSpecialSingleDialog(this, "温馨提示",
                "点击【确定】即可快速预览视频，确认无误后请及时上传视频啦",
                "确定", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();

                        Intent intent = new Intent(IntelligentDetectionActivity.this, PlayVideoActivity.class);
                        intent.putExtra("contNo", mContNo);
                        startActivityForResult(intent, 1001);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            showConfirmVideoPerfect();
        }
    }

    /**
     * 显示是否完美
     */
    private void showConfirmVideoPerfect() {
        // "No problem" only dismisses the dialog and asks the media scanner to index the merged
        // file. "Problem" leads to showReMuxDialog, then muxVideo, whose success dialog reopens
        // the preview.
        DialogUtils.showNextSpecialDialog(this, "确认录制视频无误！",
                "没问题", "有问题", "请您确认本次录制视频没有问题，比如不存在视频模糊、话音不同步、提示语未抄写等情况。", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        String currentSavePath = FileUtils.getCurrentSavePath(IntelligentDetectionActivity.this, mContNo);
                        File file = new File(currentSavePath);
                        // The scan request is sent only for an existing merged file;
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system to add that file to the
                        // media store so gallery apps can list it.
                        if (file.exists()) {
                            Uri fromFile = Uri.fromFile(file);
                            IntelligentDetectionActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fromFile));
                        }
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();

                        //重新合成
                        showReMuxDialog();
                    }
                });
    }

    /**
     * 显示重新合成的dialog
     */
    private void showReMuxDialog() {
        // Single confirm button that dismisses itself and starts muxVideo; there is no way to skip
        // the remux from this dialog.
        DialogUtils.showSingleDialog(IntelligentDetectionActivity.this, "请点击确定重新合成音视频",
                new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();

                        muxVideo();
                    }
                });
    }

    /**
     * 合成失败
     */
    private void showMuxFailedDialog() {
        // Dismisses the progress overlay on the calling thread, then posts the retry dialog to the
        // UI thread. It is reached from the merge failure callback and from the IOException path
        // in muxVideo, and confirming runs muxVideo again.
        ProgressDialogUtils.getInstance().dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showSingleDialog(IntelligentDetectionActivity.this, "请您点击确定重新合成音视频",
                        new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();

                                muxVideo();
                            }
                        });
            }
        });
    }

    /**
     * 显示合成成功
     */
    private void showMuxSuccessDialog() {
        // After a successful remux, posts a dialog whose button reopens PlayVideoActivity with
        // request code 1001, so the confirm-or-remux question comes back after the new preview.
        ProgressDialogUtils.getInstance().dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showSpecialSingleDialog(IntelligentDetectionActivity.this, "提示", "音视频已重新合成，请进行预览",
                        "预览", new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();

                                Intent intent = new Intent(IntelligentDetectionActivity.this, PlayVideoActivity.class);
                                intent.putExtra("contNo", mContNo);
                                startActivityForResult(intent, 1001);
                            }
                        });
            }
        });
    }

    /**
     * Manual remux used from the preview loop. It recreates an empty output file and merges the
     * separate audio and video recordings into it through VideoUtils. A reported success still
     * counts only if checkSaveFile finds a non-empty output. An IOException while preparing the
     * output goes to the same failure dialog as a failed merge.
     */
    private void muxVideo() {
        ProgressDialogUtils.getInstance().showVideoLoading(this, "音视频合成中...");

        final String id = mContNo;
        try {
            final String currentVideoPath = FileUtils.getCurrentVideoPath(this, id);
            final String currentAudioPath = FileUtils.getCurrentAudioPath(this, id);
            final String currentSavePath = FileUtils.getCurrentSavePath(this, id);

            // Deleting and recreating the output leaves a zero-length file, so a leftover from an
            // earlier merge cannot pass checkSaveFile if this merge writes nothing.
            File savePath = new File(currentSavePath);
            if (savePath.exists()) {
                savePath.delete();
            }
            savePath.createNewFile();

            VideoUtils.muxAudioToVideo(currentVideoPath, currentAudioPath, currentSavePath, new OnExecuteResultListener() {
                @Override
                public void onExecuteSuccess(long executionId) {
                    LogUtils.d(TAG, "当前线程3----->" + Thread.currentThread().getName());

                    LogUtils.d(TAG, "onSuccess--->");

                    ProgressDialogUtils.getInstance().dismiss();

                    // A success callback with a missing or empty output is treated as a failed
                    // merge, and its dialog runs muxVideo again.
                    if (!checkSaveFile(currentSavePath)) {
                        DialogUtils.showSingleDialog(IntelligentDetectionActivity.this,
                                "音视频合成失败，请重新合成！", new OnSingleDialogListener() {
                                    @Override
                                    public void onSingleClick() {
                                        muxVideo();
                                    }
                                });
                        return;
                    }

                    showMuxSuccessDialog();
                }

                @Override
                public void onExecuteFail(long executionId, int errorCode) {
                    LogUtils.d(TAG, "onFailure--->");
                    LogUtils.d(TAG, "当前线程4----->" + Thread.currentThread().getName());
                    showMuxFailedDialog();
                }
            });
        } catch (IOException e) {
            showMuxFailedDialog();
        }
    }

    /**
     * Upload, re-record and the title back icon each log an analytics event through dRecordOperate
     * (0, 1, 2). Pause, resume and the bottom back button are not logged there. trackViewOnClick
     * runs after the switch for every click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_detection:
                // The event is logged before goBack shows its dialog, so the back action is
                // recorded even if the user then stays on this screen.
                dRecordOperate(2);
                //返回
                goBack();
                break;
            case R.id.btn_upload_detection://上传
                // Marks an upload as running, swaps the buttons for the progress UI, resets the
                // text and posts the bean to the upload thread. All further work is asynchronous
                // and driven by callbacks.
                if (mUploadingBean != null) {
                    isUploading = true;
                    switchVisible();
                    tv_progress.setText("0%");
                    sendMessage(mUploadingBean);
                    dRecordOperate(0);
                } else {
                    DialogUtils.showSingleDialog(this, "上传失败，请【待上传】页面重新上传");
                }
                break;
            case R.id.btn_rerecord_detection://重录
                judgeRoute();
                dRecordOperate(1);
                break;
            case R.id.btn_pause_detection://暂停
                pauseUpload();
                break;
            case R.id.btn_resume_detection://开始
                resumeUpload();
                break;
            case R.id.btn_back_detection://返回
                goBack();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 判断重录路由
     */
    private void judgeRoute() {
        // On-site recording (flag 1) goes straight to the re-record confirmation. Any other flag
        // needs an IM group first. If none is reported, createRoom starts IM initialisation and
        // the state is read again as soon as it returns. If the group is still not reported as
        // created, the user sees the try-again dialog and can press re-record again later.
        if (mFlag == 1) {
            showRerecordDialog();
        } else {
            //IM房间未创建时先尝试创建
            if (!IMUtils.getInstance().isCreateGroupSuccess()) {
                createRoom();
            }

            if (!IMUtils.getInstance().isCreateGroupSuccess()) {
                showCreateDialog();
            } else {
                showRerecordDialog();
            }
        }
    }

    /**
     * Informational dialog whose button only dismisses it; judgeRoute shows it when the IM group
     * is still not created.
     */
    private void showCreateDialog() {
        DialogUtils.showSingleDialog(IntelligentDetectionActivity.this,
                "IM房间尚未创建，请稍后重试！", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();

                    }
                });
    }

    /**
     * 创建房间
     */
    private void createRoom() {
        // Builds a user signature from the order number with GenerateTestUserSig and initialises
        // IM with the order number as the user identifier and mRoomId as the room.
        String roomId = mRoomId;
        String orderSn = mOrderSn;

        String userSig = GenerateTestUserSig.genTestUserSig(orderSn);
        String room = String.valueOf(roomId);
        IMUtils.getInstance().initTIM(IntelligentDetectionActivity.this, orderSn, userSig, room);
    }

    /**
     * 变换可见性
     */
    private void switchVisible() {
        // Hides upload and re-record so neither can start a second flow while a transfer runs, and
        // shows pause, the progress block and the bottom back button.
        btn_upload_detection.setVisibility(View.GONE);
        btn_rerecord_detection.setVisibility(View.GONE);

        btn_pause_detection.setVisibility(View.VISIBLE);
        rl_progress.setVisibility(View.VISIBLE);

        btn_back_detection.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the action code to a label (0 upload, 1 re-record, 2 back, anything else empty) and
     * mFlag to a scene label (1 on-site, 2 remote, otherwise empty). It then sends one analytics
     * event with risk name, meeting number, order number and the simple-mode flag.
     */
    private void dRecordOperate(int flag) {
        String operate = "";
        if (flag == 0) {
            operate = "上传";
        } else if (flag == 1) {
            operate = "重录";
        } else if (flag == 2) {
            operate = "返回";
        }

        String flagScene = "";
        if (mFlag == 1) {
            flagScene = "现场";
        } else if (mFlag == 2) {
            flagScene = "远程";
        }

        boolean simple = "1".equals(simpleFlag);

        SensorsDataUtils.dRecordOperateTrack(operate, flagScene, riskName, confNo, mOrderSn, simple);
    }

    /**
     * 发送上传消息
     *
     * @param uploadingBean
     */
    private void sendMessage(UploadingBean uploadingBean) {
        // Message.obtain takes a pooled Message; what is 1001, the only code mHandler handles. It
        // requires mHandler, which iniData creates.
        Message message = Message.obtain();
        message.what = 1001;
        message.obj = uploadingBean;
        mHandler.sendMessage(message);
    }

    /**
     * 返回首页
     */
    private void goBack() {
        // Confirmation before leaving. Confirming cancels an active transfer through cancelTask,
        // starts HomeActivity and finishes this screen. The text tells the user the order can be
        // found on the pending-upload page.
        DialogUtils.showSpecialSingleDialog(IntelligentDetectionActivity.this,
                "温馨提示！", "是否确认返回APP首页订单列表？返回后，可在待上传页面查看本单视频。",
                "确认", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();

                        //取消上传任务
                        cancelTask();

                        Intent intent = new Intent(IntelligentDetectionActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * 暂停视频上传
     */
    private void pauseUpload() {
        // mTransferUtils exists only after a COS signature has succeeded; before that, pausing
        // changes only the buttons. The visibility checks make repeated presses harmless.
        if (mTransferUtils != null) {
            mTransferUtils.pause();
        }
        if (btn_pause_detection.getVisibility() == View.VISIBLE) {
            btn_pause_detection.setVisibility(View.GONE);
        }
        if (btn_resume_detection.getVisibility() == View.GONE) {
            btn_resume_detection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复视频上传
     */
    private void resumeUpload() {
        // Mirror of pauseUpload: resumes the transfer if one was created, then hides resume and
        // shows pause.
        if (mTransferUtils != null) {
            mTransferUtils.resume();
        }
        if (btn_resume_detection.getVisibility() == View.VISIBLE) {
            btn_resume_detection.setVisibility(View.GONE);
        }
        if (btn_pause_detection.getVisibility() == View.GONE) {
            btn_pause_detection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传成功显示效果
     */
    private void uploadSuccess() {
        //设置上传完成样式，暂停按钮消失，显示返回按钮
        if (btn_pause_detection.getVisibility() == View.VISIBLE) {
            btn_pause_detection.setVisibility(View.GONE);
        }
        if (btn_back_detection.getVisibility() == View.GONE) {
            btn_back_detection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示重录确认dialog
     */
    private void showRerecordDialog() {
        // "Re-record" confirms and calls rerecord; the text warns that the earlier audio and video
        // files will be deleted. "Cancel" only closes the dialog.
        DialogUtils.showSpecialDialog(IntelligentDetectionActivity.this,
                "重录",
                "取消",
                "重录将删除之前的音视频文件，请问您是否继续重录？",
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();

                        rerecord();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                }
        );
    }

    /**
     * 重录
     */
    private void rerecord() {
        // Sends state code "R" for this business number and order. Local files are deleted, and
        // the next screen opened, only after the server accepts the change, in updateOrder's
        // success callback.
        String bussNo = mContNo;
        String orderSn = mOrderSn;
        String state = "R";

        updateOrder(bussNo, orderSn, state);
    }

    /**
     * 更新订单状态
     *
     * @param bussNo
     * @param orderSn
     * @param flag
     */
    private void updateOrder(final String bussNo, final String orderSn, final String flag) {
        // Re-record overload. On success it deletes the audio, the raw video, the merged video and
        // the zip for bussNo, then the save directory, and fetches script data. The loading
        // overlay opened in onSubscribe is closed inside getScriptInfo. On failure it offers a
        // retry with the same arguments, as many times as the user asks.
        UpdateOrderStateModel.updateOrderRecordState(bussNo,
                orderSn,
                flag,
                new OnResultListener<UpdateOrderRecordStateResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(IntelligentDetectionActivity.this, "请求数据中...");
                    }

                    @Override
                    public void onSuccess(UpdateOrderRecordStateResponseBean response) {
                        //删除本地视频文件
                        //删除音频文件
                        String currentAudioPath = FileUtils.getCurrentAudioPath(IntelligentDetectionActivity.this, bussNo);
                        File deleteAudioPath = new File(currentAudioPath);
                        if (deleteAudioPath.exists()) {
                            deleteAudioPath.delete();
                        }

                        //删除原视频文件
                        String currentVideoPath = FileUtils.getCurrentVideoPath(IntelligentDetectionActivity.this, bussNo);
                        File deleteVideoPath = new File(currentVideoPath);
                        if (deleteVideoPath.exists()) {
                            deleteVideoPath.delete();
                        }

                        //删除合成后的文件
                        String currentSavePath = FileUtils.getCurrentSavePath(IntelligentDetectionActivity.this, bussNo);
                        File deleteSavePath = new File(currentSavePath);
                        if (deleteSavePath.exists()) {
                            deleteSavePath.delete();
                        }

                        //删除ZIP压缩文件
                        String currentZipPath = FileUtils.getCurrentZipPath(IntelligentDetectionActivity.this, bussNo);
                        File deleteDir = new File(currentZipPath);
                        if (deleteDir.exists()) {
                            deleteDir.delete();
                        }

                        //删除文件夹
                        String currentSaveDirPath = FileUtils.getCurrentSaveDirPath(IntelligentDetectionActivity.this, bussNo);
                        File file = new File(currentSaveDirPath);
                        if (file.exists() && file.isDirectory()) {
                            file.delete();
                        }

                        getScriptInfo(orderSn);
                    }

                    @Override
                    public void onFail(String msg) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String tips = "更新订单状态失败：" + msg;
                        DialogUtils.showSpecialDialog(IntelligentDetectionActivity.this,
                                "再次尝试",
                                "取消",
                                tips,
                                new OnDialogListener() {
                                    @Override
                                    public void onDialogConfirm() {
                                        DialogUtils.dismiss();

                                        updateOrder(bussNo, orderSn, flag);
                                    }

                                    @Override
                                    public void onDialogCancel() {
                                        DialogUtils.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取话术信息
     */
    private void getScriptInfo(String orderSn) {
        // Script type is "0" for remote recording (flag 2) and "1" otherwise. The overlay opened
        // by updateOrder is dismissed on the empty-order exit, the null-response exit, on failure
        // and in onComplete.
        if (StrUtils.isEmpty(orderSn)) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(this, "启动双录失败，订单号为空");
            return;
        }
        String currenType = mFlag == 2 ? "0" : "1";
        ScriptModel.getScriptInfo(this, currenType, "", orderSn, new OnResultListener<ScriptResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(ScriptResponseBean response) {
                LogUtils.d(TAG, "获取话术列表成功");

                // The field is checked here; rerecord passes the same value as orderSn, so both
                // checks see the same order number.
                if (StrUtils.isEmpty(mOrderSn)) {
                    //关闭ProgressDialog
                    ProgressDialogUtils.getInstance().dismiss();
                    DialogUtils.showSingleDialog(IntelligentDetectionActivity.this, "订单号不能为空！");
                    return;
                }

                if (response == null) {
                    //关闭ProgressDialog
                    ProgressDialogUtils.getInstance().dismiss();
                    DialogUtils.showSingleDialog(IntelligentDetectionActivity.this, "话术列表不能为空！");
                    return;
                }
                Intent intent = null;
                String roomID = "";
                // On-site recording gets a random room id in 10000..99999. nextDouble() lies in
                // [0,1), times 90000 gives 0..89999 after truncation, plus 10000. For example, 0.5
                // gives 45000 + 10000 = 55000. Remote recording reuses mRoomId and also forwards
                // the code and room policy.
                if (mFlag == 1) {
                    intent = new Intent(IntelligentDetectionActivity.this, MySceneActivity.class);
                    Random random = new Random();
                    int index = (int) (random.nextDouble() * (99999 - 10000 + 1)) + 10000;
                    roomID = String.valueOf(index);
                } else if (mFlag == 2) {
                    intent = new Intent(IntelligentDetectionActivity.this, RemoteActivity.class);
                    roomID = mRoomId;
                    intent.putExtra("code", mCode);
                    Bundle queryRoomBundle = new Bundle();
                    queryRoomBundle.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
                    intent.putExtra("bundle1", queryRoomBundle);
                }
                // The remaining extras copy this screen's order context, so the new recording
                // screen starts with the same order, participants, product and options it was
                // launched with.
                intent.putExtra("roomId", roomID);

                Bundle bundle = new Bundle();
                bundle.putParcelable("script", response);
                intent.putExtra("bundle", bundle);
                intent.putExtra("orderSn", mOrderSn);
                intent.putExtra("sourceFlag", mSourceFlag);
                intent.putExtra("isShareInsured", isShareInsured);
                intent.putExtra("applicantUserId", mApplicantUserId);
                intent.putExtra("insuredUserId", mInsuredUserId);

                intent.putExtra("confNo", confNo);
                intent.putExtra("riskName", riskName);
                intent.putExtra("insuranceCompany", insuranceCompany);
                intent.putExtra("is_bulu", is_bulu);

                intent.putExtra("isSupportOfflineTTS", isSupportOfflineTTS);
                intent.putExtra("simpleFlag", simpleFlag);

                // finish removes this screen, so backing out of the new recording does not return
                // to the old detection results.
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                if (!StrUtils.isEmpty(msg)) {
                    // A host-resolution error is recognised by its message text and replaced with
                    // a network hint; any other non-empty message is shown unchanged, and an empty
                    // one gets a generic text.
                    if (msg.contains("No address associated with hostname")) {
                        DialogUtils.showSingleDialog(IntelligentDetectionActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
                    } else {
                        DialogUtils.showSingleDialog(IntelligentDetectionActivity.this, msg);
                    }
                } else {
                    DialogUtils.showSingleDialog(IntelligentDetectionActivity.this,
                            "请求接口失败！");
                }
            }

            @Override
            public void onComplete() {
                ProgressDialogUtils.getInstance().dismiss();
            }
        });
    }

    /**
     * 处理上传信息
     *
     * @param uploadingBean
     */
    private void handleUploadMessage(final UploadingBean uploadingBean) {
        //1.更新订单为'正在上传'
        updateOrder(this, uploadingBean);
    }

    /**
     * 2.创建压缩文件
     *
     * @param context       上下文
     * @param uploadingBean 上传Bean
     */
    private void createZipFile(final Context context, final UploadingBean uploadingBean) {
        // Step 2 of the upload: on an io thread it deletes any zip left for the business number
        // and creates an empty one, then emits its path. On the main thread, onNext passes that
        // path to zipVideoFile. The loading overlay opened in onSubscribe stays up across zipping.
        // Every "retry" choice in the later stages comes back here.
        final Observable<String> observable1 = Observable.create(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        //1.创建mp4压缩文件
                        String bussNo = uploadingBean.getBussNo();
                        final String currentZipPath = FileUtils.getCurrentZipPath(context, bussNo);

                        File file = new File(currentZipPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        emitter.onNext(currentZipPath);
                        emitter.onComplete();
                    }
                }
        );

        // subscribeOn places the create block on an io thread wherever it appears in the chain;
        // observeOn moves onNext, onError and onComplete to the main thread, where dialogs are
        // shown.
        observable1.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ProgressDialogUtils.getInstance().showLoading(IntelligentDetectionActivity.this,
                                "压缩视频文件中...");
                    }

                    @Override
                    public void onNext(String zipPath) {
                        zipVideoFile(context, uploadingBean, zipPath);
                    }

                    // A failure to create the empty zip offers to run createZipFile again, or to
                    // mark the order failed through updateFailOrder.
                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String tips = "创建压缩视频文件失败！请点击【确认】重新压缩" + e.getMessage();
                        DialogUtils.showCommonDialog(context, tips, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();

                                //重新生成文件
                                createZipFile(context, uploadingBean);
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();

                                //更新状态为上传失败
                                updateFailOrder(uploadingBean, "该订单已更新至上传失败页面！");
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    /**
     * 压缩文件
     *
     * @param context       上下文
     * @param uploadingBean uploadingBean
     */
    private void zipVideoFile(final Context context, final UploadingBean uploadingBean, final String destZipPath) {
        // Checks that the merged video exists, is non-empty and has readable media metadata, then
        // zips it into destZipPath. Any of these checks failing emits false, which the observer
        // treats as a broken merge and answers with the remux dialog. An exception thrown while
        // zipping reaches onError and offers a rezip.
        final Observable<Boolean> observable = Observable.create(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        String bussNo = uploadingBean.getBussNo();
                        //1.获取合成后的视频文件
                        String currentSavePath = FileUtils.getCurrentSavePath(context, bussNo);
                        File savePathFolder = new File(currentSavePath);
                        boolean exists = savePathFolder.exists();

                        if (!exists || savePathFolder.length() <= 0) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }

                        //2.获取原文件的视频信息
                        MediaInformation mediaInformation = VideoUtils.queryVideoMeta(currentSavePath);
                        LogUtils.d(TAG, "mediaInformation------" + mediaInformation);
                        if (mediaInformation == null) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }
                        LogUtils.d(TAG, "mediaInformation------" + mediaInformation.getSize());

                        //3.进行压缩操作
                        FileUtils.zipVideoFolder(currentSavePath, destZipPath);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
        );

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {

                        // After a true result the zip is checked on the main thread: a missing or
                        // zero-length archive offers a rezip, otherwise its contents are verified
                        // in checkZipFileValidity.
                        if (success) {
                            File destFile = new File(destZipPath);
                            if (!destFile.exists() || destFile.length() <= 0) {
                                String tips = "压缩文件失败，请点击【确认】重新压缩文件！";
                                showCompressFailureDialog(context, uploadingBean, tips);
                                return;
                            }
                            checkZipFileValidity(context, uploadingBean);
                        } else {
                            showMixExceptionDialog(context, uploadingBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the overlay left open since createZipFile before showing the
                        // rezip dialog.
                        ProgressDialogUtils.getInstance().dismiss();
                        String tips = "压缩文件失败，请点击【确认】重新压缩文件！" + e.getMessage();
                        showCompressFailureDialog(context, uploadingBean, tips);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 压缩文件失败弹窗
     *
     * @param context       上下文
     * @param uploadingBean uploadingBean
     * @param tips          提示
     */
    private void showCompressFailureDialog(final Context context, final UploadingBean uploadingBean, String tips) {
        // Shared rezip prompt: confirm restarts at createZipFile, which recreates the archive from
        // scratch; cancel marks the order failed.
        DialogUtils.showCommonDialog(context,
                tips,
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();

                        //重新压缩
                        createZipFile(context, uploadingBean);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();

                        updateFailOrder(uploadingBean,
                                "该订单已更新至上传失败页面！");
                    }
                });
    }

    /**
     * 校验压缩包文件
     *
     * @param context       上下文
     * @param uploadingBean uploadingBean
     */
    private void checkZipFileValidity(final Context context, final UploadingBean uploadingBean) {
        // Calls ZipUtils.isValidZipFile on an io thread and emits true once it returns; an
        // exception there goes to onError. The checks that decide the outcome run in onNext. The
        // extracted copy, expected under getCurrentVideoInfoParentDir, must contain bussNo +
        // ".mp4", be non-empty, have readable metadata and match the merged video's MD5.
        final Observable<Boolean> observable2 = Observable.create(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        String bussNo = uploadingBean.getBussNo();
                        //校验压缩包文件
                        String currentZipPath = FileUtils.getCurrentZipPath(context, bussNo);

                        ZipUtils.isValidZipFile(context, uploadingBean.getBussNo(), currentZipPath);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
        );

        observable2.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean success) {
                //关闭ProgressDialog
                ProgressDialogUtils.getInstance().dismiss();

                // The extraction folder is computed before branching so that every exit can delete
                // it.
                String unzipParentPath = FileUtils.getCurrentVideoInfoParentDir(context, uploadingBean.getBussNo());
                if (success) {
                    // For example, a parent directory ".../info" and business number "A100" give
                    // ".../info/A100.mp4".
                    String unzipVideoPath = unzipParentPath + "/" + uploadingBean.getBussNo() + ".mp4";
                    LogUtils.d(TAG, "unzipVideoPath---->" + unzipVideoPath);
                    File destFile = new File(unzipVideoPath);
                    if (!destFile.exists()) {

                        // Each failing check removes the extraction folder before prompting, so
                        // the next validation after a rezip starts from an empty folder.
                        deleteUnzipParentDir(unzipParentPath);

                        String tips = "校验压缩包未查询到视频文件，请点击【确认】重新压缩";
                        showCheckZipValidityFail(context, uploadingBean, tips);
                        return;
                    }

                    if (destFile.length() <= 0) {
                        deleteUnzipParentDir(unzipParentPath);

                        String tips = "校验压缩包视频文件大小为0，请点击【确认】重新压缩";
                        showCheckZipValidityFail(context, uploadingBean, tips);
                        return;
                    }

                    MediaInformation mediaInformation = VideoUtils.queryVideoMeta(unzipVideoPath);
                    if (mediaInformation == null) {

                        deleteUnzipParentDir(unzipParentPath);

                        String tips = "校验压缩包视频文件未获取到视频头信息，请点击【确认】重新压缩";
                        showCheckZipValidityFail(context, uploadingBean, tips);
                        return;
                    }

                    // The MD5 comparison reads the extracted file, so the folder is deleted only
                    // after this call returns.
                    try {
                        boolean md5Same = checkUnzipVideoMD5WithOldVideo(context, uploadingBean);

                        //删除解压之后的文件夹
                        deleteUnzipParentDir(unzipParentPath);

                        // Only a matching MD5 moves on to step 3, the COS signature request. A
                        // mismatch or an MD5 error offers a full rezip instead.
                        if (md5Same) {
                            //校验MD5成功后，请求签名
                            getCosSignInfo(uploadingBean);
                        } else {
                            String tips = "压缩视频文件失败，请点击【确认】重新压缩";
                            showCheckZipValidityFail(context, uploadingBean, tips);
                            return;
                        }
                    } catch (CosXmlClientException e) {

                        //删除解压之后的文件夹
                        deleteUnzipParentDir(unzipParentPath);

                        String tips = "压缩视频文件失败，请点击【确认】重新压缩";
                        showCheckZipValidityFail(context, uploadingBean, tips);
                        return;
                    }
                } else {

                    //删除解压之后的文件夹
                    deleteUnzipParentDir(unzipParentPath);

                    String tips = "压缩视频文件失败，请点击【确认】重新压缩";
                    showCheckZipValidityFail(context, uploadingBean, tips);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An exception from the validation call closes the overlay and offers a rezip or
                // marks the order failed, the same choices as the other zip failures.
                ProgressDialogUtils.getInstance().dismiss();
                String tips = "压缩包文件异常，请点击【确认】重新压缩文件！" + e.getMessage();
                DialogUtils.showCommonDialog(context, tips, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();

                        createZipFile(context, uploadingBean);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();

                        updateFailOrder(uploadingBean,
                                "该订单已更新至上传失败页面！");
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 删除解压父级目录
     *
     * @param parentPath
     */
    private void deleteUnzipParentDir(String parentPath) {
        // Recursive delete through FileUtils, done only when the path is an existing directory; a
        // missing path or a plain file is left alone.
        File unzipParentFolder = new File(parentPath);
        if (unzipParentFolder.exists() && unzipParentFolder.isDirectory()) {
            FileUtils.deleteDirectory(unzipParentFolder);
        }
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    private void deleteFiler(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 校验压缩包文件失败
     *
     * @param context
     * @param uploadingBean
     */
    private void showCheckZipValidityFail(final Context context, final UploadingBean uploadingBean, String tips) {
        // Same choices as the other zip prompts: confirm rebuilds the zip from createZipFile,
        // cancel marks the order failed.
        DialogUtils.showCommonDialog(context, tips, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();

                createZipFile(context, uploadingBean);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();

                updateFailOrder(uploadingBean,
                        "该订单已更新至上传失败页面！");
            }
        });
    }

    /**
     * 校验解压视频文件md5值与原视频文件MD5值
     *
     * @param context 上下文
     * @param bean    bean
     * @return boolean
     * @throws CosXmlClientException Cos异常
     */
    private boolean checkUnzipVideoMD5WithOldVideo(Context context, UploadingBean bean) throws CosXmlClientException {
        // Compares the MD5 of the merged video with the MD5 of the extracted copy. An empty digest
        // for the merged file counts as a mismatch, so two empty digests never pass. Exceptions
        // from FileUtils.getFileMd5 propagate to checkZipFileValidity.
        String currentSavePath = FileUtils.getCurrentSavePath(context, bean.getBussNo());
        String oldVideoMD5 = FileUtils.getFileMd5(currentSavePath);

        String unzipVideoPath = FileUtils.getCurrentVideoInfoParentDir(context, bean.getBussNo());
        String unzipVideoAbsolutePath = unzipVideoPath + "/" + bean.getBussNo() + ".mp4";
        String unzipVideoMD5 = FileUtils.getFileMd5(unzipVideoAbsolutePath);

        return !StrUtils.isEmpty(oldVideoMD5) && oldVideoMD5.equals(unzipVideoMD5);
    }

    /**
     * 合成音视频
     *
     * @param uploadingBean 上传Bean
     */
    private void mixVideoAndAudio(final Context context, final UploadingBean uploadingBean) {
        // Rebuilds the merged file during upload. The raw video and audio must both exist and be
        // non-empty, the output is recreated empty, and VideoUtils merges the two. The emitter is
        // driven from the merge callbacks. The merge counts as successful only when the output is
        // non-empty and metadata can be read. Success restarts the chain at createZipFile.
        final Observable<Boolean> observable = Observable.create(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                        String bussNo = uploadingBean.getBussNo();

                        //1.获取未合成的视频文件
                        final String currentVideoPath = FileUtils.getCurrentVideoPath(context, bussNo);
                        File videoPathFolder = new File(currentVideoPath);

                        boolean exists = videoPathFolder.exists();

                        // A missing or empty raw video emits false at once, so the observer shows
                        // the remux dialog again without attempting a merge.
                        if (!exists || videoPathFolder.length() <= 0) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }

                        //2.获取音频文件
                        String currentAudioPath = FileUtils.getCurrentAudioPath(context, bussNo);
                        File audioPathFolder = new File(currentAudioPath);
                        if (!audioPathFolder.exists() || audioPathFolder.length() <= 0) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }

                        //3.创建空的保存文件，再合成音视频
                        final String currentSavePath = FileUtils.getCurrentSavePath(context, bussNo);
                        File savePath = new File(currentSavePath);
                        if (savePath.exists()) {
                            savePath.delete();
                        }
                        savePath.createNewFile();

                        VideoUtils.muxAudioToVideo(currentVideoPath, currentAudioPath, currentSavePath, new OnExecuteResultListener() {
                            @Override
                            public void onExecuteSuccess(long executionId) {
                                //1.校验文件是否合成成功
                                if (!checkSaveFile(currentSavePath)) {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                    return;
                                }

                                //2.获取原始数据
                                MediaInformation mediaInformation = VideoUtils.queryVideoMeta(currentVideoPath);
                                if (mediaInformation == null) {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                    return;
                                }
                                emitter.onNext(true);
                                emitter.onComplete();
                            }

                            @Override
                            public void onExecuteFail(long executionId, int errorCode) {
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        });
                    }
                }
        );

        // onNext closes the "merging" overlay and either continues to zip creation or offers
        // another merge. onError does the same as a false result.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                ProgressDialogUtils.getInstance().showVideoLoading(context, "音视频合成中...");
            }

            @Override
            public void onNext(Boolean mixSuccess) {
                ProgressDialogUtils.getInstance().dismiss();

                if (mixSuccess) {
                    //合成音视频成功，2.创建压缩文件
                    createZipFile(context, uploadingBean);
                } else {//合成音视频文件失败
                    showMixExceptionDialog(context, uploadingBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtils.getInstance().dismiss();

                showMixExceptionDialog(context, uploadingBean);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 合成音视频文件失败弹窗
     *
     * @param context
     * @param uploadingBean
     */
    private void showMixExceptionDialog(final Context context, final UploadingBean uploadingBean) {
        // Reached from zipVideoFile when the merged file is missing, empty or has no metadata, and
        // from failures in mixVideoAndAudio. "Remerge" runs mixVideoAndAudio, "Give up" marks the
        // order failed.
        DialogUtils.showSpecialDialog(context,
                "重新合成",
                "放弃",
                "系统检测到合成音视频文件异常，请重新合成！",
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();

                        //再次尝试合成音视频文件
                        mixVideoAndAudio(context, uploadingBean);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();

                        updateFailOrder(uploadingBean,
                                "该订单已更新至上传失败页面！");
                    }
                });
    }

    /**
     * 校验保存音视频文件是否成功
     *
     * @param currentSavePath
     * @return
     */
    private boolean checkSaveFile(String currentSavePath) {
        // True only for an existing file longer than zero bytes, so the empty file created before
        // a merge returns false until data is written.
        File saveFile = new File(currentSavePath);
        return saveFile.exists() && saveFile.length() > 0;
    }

    /**
     * 更新状态为“正在上传”
     *
     * @param context
     * @param uploadingBean
     */
    private void updateOrder(final Context context, final UploadingBean uploadingBean) {
        // Step 1 of the upload: sends state "U" (uploading). Success closes the overlay and starts
        // createZipFile. Failure offers a retry of this same call. Cancelling there stops the
        // chain without calling updateFailOrder.
        String bussNo = uploadingBean.getBussNo();
        String orderSn = uploadingBean.getOrderSn();
        String state = "U";
        UpdateOrderStateModel.updateOrderRecordState(bussNo,
                orderSn,
                state,
                new OnResultListener<UpdateOrderRecordStateResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(IntelligentDetectionActivity.this, "更新状态中...");
                    }

                    @Override
                    public void onSuccess(UpdateOrderRecordStateResponseBean response) {
                        ProgressDialogUtils.getInstance().dismiss();

                        createZipFile(context, uploadingBean);
                    }

                    @Override
                    public void onFail(String msg) {
                        ProgressDialogUtils.getInstance().dismiss();

                        String tips = "更新订单状态失败：" + msg;
                        DialogUtils.showSpecialDialog(IntelligentDetectionActivity.this,
                                "再次尝试",
                                "取消",
                                tips,
                                new OnDialogListener() {
                                    @Override
                                    public void onDialogConfirm() {
                                        DialogUtils.dismiss();

                                        //再次尝试
                                        updateOrder(context, uploadingBean);
                                    }

                                    @Override
                                    public void onDialogCancel() {
                                        DialogUtils.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                        // onSuccess or onFail may already have closed the overlay, hence the
                        // isShowing check before dismissing.
                        if (ProgressDialogUtils.getInstance().isShowing()) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                    }
                });
    }

    /**
     * 3.请求COS签名
     *
     * @param uploadingBean 上传Bean
     */
    private void getCosSignInfo(final UploadingBean uploadingBean) {
        // Step 3: requests upload credentials for the business number, file name, order number,
        // the fixed code "24001" and the bean's upload count. Success creates a new TransferUtils
        // bound to the response and stores it in mTransferUtils, so pause, resume and cancel act
        // on it, then uploads. Failure marks the order failed with the server message appended.
        String bussNo = uploadingBean.getBussNo();
        String fileName = uploadingBean.getFileName();
        uploadingBean.getInsureComCode();
        String uploadTimes = uploadingBean.getUploadTimes();
        CosSignModel.getCosSignInfo(bussNo,
                fileName,
                uploadingBean.getOrderSn(),
                "24001",
                uploadTimes,
                new OnResultListener<CosSignResponseBean>() {
                    @Override
                    public void onSubscribe() {

                    }

                    @Override
                    public void onSuccess(CosSignResponseBean response) {
                        LogUtils.d(TAG, "请求签名成功");

                        mTransferUtils = new TransferUtils();
                        mTransferUtils.initTransfer(IntelligentDetectionActivity.this, response);

                        //上传文件
                        uploadFile(response, uploadingBean);
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtils.d(TAG, "请求签名失败----->" + msg);

                        String tips = "上传失败，请求COS签名失败！请在上传失败页面中查询该订单。" + msg;
                        updateFailOrder(uploadingBean, tips);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed by returning true, and goes through the same confirmation
        // dialog as the back buttons instead of finishing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取文件路径，上传文件
     *
     * @param uploadingBean 上传对象
     */
    private void uploadFile(CosSignResponseBean cosSignResponseBean, final UploadingBean uploadingBean) {
        // Everything about the destination comes from the signature response: the zip is located
        // from the business number it echoes back, and its path, bucket and dir become the upload
        // target. Progress, failure and state callbacks are posted to the UI thread before
        // touching views.
        String currentZipPath = FileUtils.getCurrentZipPath(this, cosSignResponseBean.getData().getBusiNum());
        LogUtils.d(TAG, "srcPath----->" + currentZipPath);
        final String cosPath = cosSignResponseBean.getData().getPath();
        String bucketName = cosSignResponseBean.getData().getBucketName();
        String dir = cosSignResponseBean.getData().getDir();

        mTransferUtils.uploadFile(currentZipPath, cosPath, bucketName, dir, new OnUploadListener() {
            @Override
            public void onProgress(final long complete, final long target) {
                LogUtils.d(TAG, "已上传：" + complete + ",总长度:" + target);
                LogUtils.d(TAG, "线程名称---->" + Thread.currentThread().getName());
                //上传进度更新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplying in long before the int cast avoids overflow on large files:
                        // 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int value = (int) (complete * 100 / target);
                        pb_upload_detection.setProgress(value);
                        tv_progress.setText(value + "%");
                    }
                });
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result, String path) {
                LogUtils.d(TAG, "已上传视频");

                // The CRC64 the server reports in the x-cos-hash-crc64ecma header must equal the
                // CRC64 computed locally over the same zip; an empty local value fails the check.
                String x_cos_hash_crc64ecma = result.getHeader("x-cos-hash-crc64ecma");
                LogUtils.d(TAG, "已上传视频---->" + x_cos_hash_crc64ecma);
                String filePath = FileUtils.getCurrentZipPath(IntelligentDetectionActivity.this, uploadingBean.getBussNo());

                String crc64String = DigestUtils.getCRC64String(new File(filePath));

                if (!StrUtils.isEmpty(crc64String) && crc64String.equals(x_cos_hash_crc64ecma)) {

                    // Metadata is looked up first in the local database by order number. A record
                    // marked null, missing pictures or video, or a database error all fall back to
                    // the server copy.
                    DBUtils.query_video_info(uploadingBean.getOrderSn(), new Observer<SaveVideoInfoRequestBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SaveVideoInfoRequestBean saveVideoInfoRequestBean) {
                            if (saveVideoInfoRequestBean.isNull()) {
                                //调用服务器接口
                                getVideoInfoFromServer(uploadingBean, cosPath);
                            } else {
                                List<SaveVideoInfoRequestBean.PicturesBean> pictures = saveVideoInfoRequestBean.getPictures();
                                SaveVideoInfoRequestBean.VideoBean video = saveVideoInfoRequestBean.getVideo();
                                if (pictures == null || pictures.isEmpty() || video == null) {
                                    //调用服务器接口
                                    getVideoInfoFromServer(uploadingBean, cosPath);
                                } else {
                                    getVideoInfo(uploadingBean, saveVideoInfoRequestBean, cosPath);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //调用服务器接口
                            getVideoInfoFromServer(uploadingBean, cosPath);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else { //校验失败，重新上传
                    // On a CRC mismatch, confirm rebuilds the zip from scratch, which also repeats
                    // validation, signing and upload; cancel marks the order failed.
                    DialogUtils.showCommonDialog(IntelligentDetectionActivity.this,
                            "视频文件上传校验失败！请点击【确认】上传", new OnDialogListener() {
                                @Override
                                public void onDialogConfirm() {
                                    DialogUtils.dismiss();

                                    //1.重新创建视频文件
                                    createZipFile(IntelligentDetectionActivity.this, uploadingBean);
                                }

                                @Override
                                public void onDialogCancel() {
                                    DialogUtils.dismiss();

                                    updateFailOrder(uploadingBean,
                                            "该订单已更新至上传失败页面！");
                                }
                            });
                }
            }

            @Override
            public void onFail(final CosXmlRequest request, final CosXmlClientException clientException, final CosXmlServiceException serviceException) {
                IntelligentDetectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When both are present the service exception message replaces the client
                        // one; with neither, the generic "upload failed" text is sent to
                        // updateFailOrder.
                        String errorDesc = "文件上传失败";
                        if (clientException != null) {
                            errorDesc = clientException.getMessage();
                        }
                        if (serviceException != null) {
                            errorDesc = serviceException.getMessage();
                        }

                        updateFailOrder(uploadingBean, errorDesc);
                    }
                });
            }

            @Override
            public void onStateChanged(TransferState state) {
                // The last state is kept on the callback thread so cancelTask can decide whether
                // there is anything to cancel.
                mTransferState = state;
                IntelligentDetectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each state shows a toast with its label. CANCELED, FAILED, COMPLETED and
                        // UNKNOWN clear isUploading; PAUSED, RESUMED_WAITING and IN_PROGRESS set
                        // it; WAITING and the fallback branch leave it unchanged.
                        String state1 = "";
                        if (state == TransferState.CANCELED) {
                            isUploading = false;
                            state1 = "取消上传";
                        } else if (state == TransferState.FAILED) {
                            isUploading = false;
                            state1 = "上传失败";
                        } else if (state == TransferState.PAUSED) {
                            state1 = "暂停上传";
                            isUploading = true;
                        } else if (state == TransferState.WAITING) {
                            state1 = "上传等待";
                        } else if (state == TransferState.COMPLETED) {
                            state1 = "上传完成";
                            isUploading = false;
                        } else if (state == TransferState.RESUMED_WAITING) {
                            state1 = "恢复等待";
                            isUploading = true;
                        } else if (state == TransferState.UNKNOWN) {
                            state1 = "未知错误";
                            isUploading = false;
                        } else if (state == TransferState.IN_PROGRESS) {
                            state1 = "正在上传";
                            isUploading = true;
                        } else {
                            state1 = "开始上传";
                        }

                        ToastUtils.show(IntelligentDetectionActivity.this, state1);
                    }
                });
            }
        });
    }

    /**
     * 取消上传任务
     */
    private void cancelTask() {
        // Cancels only when the last reported state is IN_PROGRESS, PAUSED or WAITING, and only
        // when a TransferUtils exists. Before a signature succeeds, or after completion, nothing
        // is cancelled.
        if (mTransferState != null && (mTransferState == TransferState.IN_PROGRESS
                || mTransferState == TransferState.PAUSED
                || mTransferState == TransferState.WAITING)) {
            if (mTransferUtils != null) {
                mTransferUtils.cancel();
            }
        }
    }

    /**
     * 从本地服务端获取视频信息接口
     *
     * @param uploadingBean
     * @param cosPath
     */
    private void getVideoInfoFromServer(final UploadingBean uploadingBean, final String cosPath) {
        // Fallback source for the metadata: asks the server for the record saved for the current
        // account (read through SPUtils) and this order. The crashLog field carries a JSON
        // SaveVideoInfoRequestBean that is parsed and completed in getVideoInfo. Missing data or
        // an empty crashLog shows the retry dialog with an empty detail.
        GetVideoInfoRequestBean saveVideoInfoRequestBean = new GetVideoInfoRequestBean();
        saveVideoInfoRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        saveVideoInfoRequestBean.setOrderSn(uploadingBean.getOrderSn());
        RetrofitUtils.getVideoInfo(JSON.toJSONString(saveVideoInfoRequestBean), new OnResultListener<GetVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetVideoInfoResponseBean response) {
                GetVideoInfoResponseBean.DataBean data = response.getData();
                if (data != null) {
                    String crashLog = data.getCrashLog();
                    if (!StrUtils.isEmpty(crashLog)) {
                        SaveVideoInfoRequestBean saveVideoInfoRequestBean = JSON.parseObject(crashLog, SaveVideoInfoRequestBean.class);
                        getVideoInfo(uploadingBean, saveVideoInfoRequestBean, cosPath);
                    } else {
                        String videoInfoFail = "";
                        showVideoInfoFailDialog(uploadingBean, videoInfoFail, cosPath);
                    }
                } else {
                    String videoInfoFail = "";
                    showVideoInfoFailDialog(uploadingBean, videoInfoFail, cosPath);
                }
            }

            @Override
            public void onFail(String msg) {
                showVideoInfoFailDialog(uploadingBean, msg, cosPath);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 补全保单视频信息，并提交
     */
    private void getVideoInfo(UploadingBean uploadingBean, SaveVideoInfoRequestBean saveVideoInfoRequestBean, String cosPath) {
        // Completes the metadata and submits it. It adds the zip's MD5, the business number as
        // client contract number and as video name, and the COS path as the zip URL. It also maps
        // the record type and strips the unit from videosize. An MD5 failure marks the order
        // failed instead of submitting.
        SaveVideoInfoRequestBean.VideoBean video = null;
        try {
            //1.md5
            String md5 = FileUtils.getFileMd5(FileUtils.getCurrentZipPath(IntelligentDetectionActivity.this, uploadingBean.getBussNo()));
            saveVideoInfoRequestBean.setMd5(md5);

            //2.保单号
            saveVideoInfoRequestBean.setClientContNo(uploadingBean.getBussNo());

            //3.视频地址
            video = saveVideoInfoRequestBean.getVideo();
            video.setZipUrl(cosPath);
            video.setVideoName(uploadingBean.getBussNo());

            //4.录制类型转换
            int recordType = saveVideoInfoRequestBean.getRecordType();
            // Top-level recordType 1 becomes "1" on the video part and 2 becomes "0"; any other
            // value leaves the video's own record type as stored.
            if (recordType == 1) {
                video.setRecordType("1");
            } else if (recordType == 2) {
                video.setRecordType("0");
            }

            //5.videoSize字段截取
            String videoSize = video.getVideosize();
            LogUtils.d(TAG, "videoSize----->" + videoSize);
            if (!StrUtils.isEmpty(videoSize)) {
                // Removes a size unit: "12.5 MB" becomes "12.5", "800B" becomes "800". Two-letter
                // units are checked first because they also end in "B"; a value with no listed
                // unit is kept whole.
                if (videoSize.endsWith("KB") || videoSize.endsWith("MB") || videoSize.endsWith("GB") || videoSize.endsWith("TB")) {
                    videoSize = videoSize.substring(0, videoSize.length() - 2).trim();
                } else if (videoSize.endsWith("B")) {
                    videoSize = videoSize.substring(0, videoSize.length() - 1).trim();
                }

                video.setVideosize(videoSize);
            }
            saveVideoInfoRequestBean.setVideo(video);

            String info = JSON.toJSONString(saveVideoInfoRequestBean);
            LogUtils.d(TAG, "提交视频信息订单------>" + info);
            saveVideoInfo(info, uploadingBean);
        } catch (CosXmlClientException e) {
            //1.提交订单异常
            String tips = "订单视频上传成功，但是提交视频信息失败，请在上传失败页面中查询该订单。获取文件MD5异常";
            updateFailOrder(uploadingBean, tips);
        }
    }

    /**
     * 提交保单视频信息失败
     *
     * @param uploadingBean 上传数据
     * @param cosPath       cos路径
     */
    private void showVideoInfoFailDialog(final UploadingBean uploadingBean, String msg, final String cosPath) {
        // Confirm asks the server again for the metadata with the same COS path; cancel marks the
        // order failed. The server message, possibly empty, is appended to the prompt.
        String tips = "尝试从本地货服务端获取改单视频信息失败！点击确定，再次请求；点击取消，将更新订单状态至上传失败页面。" + msg;
        DialogUtils.showCommonDialog(this,
                tips,
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();

                        //再次尝试
                        getVideoInfoFromServer(uploadingBean, cosPath);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();

                        String tips1 = "您的订单已更新状态至上传失败页面";
                        updateFailOrder(uploadingBean, tips1);
                    }
                });
    }

    /**
     * 提交视频信息
     *
     * @param info
     * @param uploadingBean
     */
    private void saveVideoInfo(String info, final UploadingBean uploadingBean) {
        // Last step. On success it switches to the finished-upload buttons and deletes the whole
        // save directory through RxUtils.switchThread. It then shows the server's prompt, or a
        // default hint when it is empty. The dialog button starts HomeActivity without finishing
        // this screen. On failure it marks the order failed with the server message.
        RetrofitUtils.saveVideoInfo(info, new OnResultListener<SaveVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(IntelligentDetectionActivity.this, "提交信息中...");
            }

            @Override
            public void onSuccess(SaveVideoInfoResponseBean response) {
                ProgressDialogUtils.getInstance().dismiss();

                uploadSuccess();

                String currentSaveDirPath = FileUtils.getCurrentSaveDirPath(IntelligentDetectionActivity.this, uploadingBean.getBussNo());
                final File file = new File(currentSaveDirPath);
                if (file.exists()) {
                    // The directory holds the merged video and zip that were just uploaded, so it
                    // is removed only after the server has accepted the metadata.
                    RxUtils.switchThread(new OnSwitchListener() {
                        @Override
                        public void onSwitch() {
                            //删除文件夹
                            FileUtils.deleteDirectory(file);
                        }
                    });
                }

                String uploadVideoPrompt = response.getData().getUploadVideoPrompt();
                if (StrUtils.isEmpty(uploadVideoPrompt)) {
                    uploadVideoPrompt = "上传结果可在首页\"已上传\"中查看";
                }

                DialogUtils.showSpecialSingleDialog(IntelligentDetectionActivity.this,
                        "上传成功",
                        uploadVideoPrompt,
                        "回到首页",
                        new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();

                                Intent intent = new Intent(IntelligentDetectionActivity.this, HomeActivity.class);
                                startActivity(intent);
                            }
                        });
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();

                updateFailOrder(uploadingBean, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 更新订单状态至上传失败
     *
     * @param uploadingBean
     * @param tips1
     */
    private void updateFailOrder(UploadingBean uploadingBean, String tips1) {
        // Marks the order with state "E" (upload failed); a null bean does nothing. The tips text
        // appears only after the server accepts the new state.
        if (uploadingBean != null) {
            String state = "E";
            updateOrder(uploadingBean, state, tips1);
        }
    }

    /**
     * 更新订单状态
     *
     * @param uploadingBean 上传bean
     * @param state         状态
     * @param tips1         提示
     */
    private void updateOrder(final UploadingBean uploadingBean, final String state, final String tips1) {
        // Generic state update used by updateFailOrder. On success it shows tips1 only when the
        // state is "E". On failure it offers a retry with the same state and text, as many times
        // as the user asks, or a cancel that drops the update.
        UpdateOrderStateModel.updateOrderRecordState(
                uploadingBean.getBussNo(),
                uploadingBean.getOrderSn(),
                state,
                new OnResultListener<UpdateOrderRecordStateResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(IntelligentDetectionActivity.this, "更新状态中...");
                    }

                    @Override
                    public void onSuccess(UpdateOrderRecordStateResponseBean response) {
                        ProgressDialogUtils.getInstance().dismiss();

                        if (state.equals("E")) {
                            DialogUtils.showSingleDialog(IntelligentDetectionActivity.this, tips1);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String tips2 = "更新订单状态失败：" + msg;
                        DialogUtils.showSpecialDialog(IntelligentDetectionActivity.this,
                                "再次尝试",
                                "取消",
                                tips2,
                                new OnDialogListener() {
                                    @Override
                                    public void onDialogConfirm() {
                                        DialogUtils.dismiss();

                                        //再次尝试
                                        updateOrder(uploadingBean, state, tips1);
                                    }

                                    @Override
                                    public void onDialogCancel() {
                                        DialogUtils.dismiss();

                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                        if (ProgressDialogUtils.getInstance().isShowing()) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                    }
                });
    }

    @Override
    protected void release() {
        // Unregisters from ActivityManager and stops the upload looper; quit discards any messages
        // still queued, so an upload request posted just before leaving never starts.
        super.release();

        ActivityManager.getInstance().removeActivity(this);

        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
