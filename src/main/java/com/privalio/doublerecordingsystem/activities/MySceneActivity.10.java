package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryRiskPromptScanResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * On-site recording screen. The flow is: update the order state to "B", record while walking
 * through the script, then update it to "F" and mux the separate video and audio files into one
 * saved file.
 */
public class MySceneActivity extends BaseActivity<RemotePresenter> implements
        View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {
    /**
     * 我到底在不在现场啊~
     */
    private boolean isArtificial = false;

    /**
     * 识别结果集合
     */
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();

    /**
     * 订单号
     */
    private String mOrderSn;
    /**
     * 保单号
     */
    private String mContNo;
    /**
     * 空降会议号
     */
    private String confNo;
    /**
     * 预检标识
     */
    private String simpleFlag;

    /**
     * 结束录制标识
     */
    private boolean isCompleteRecord = false;
    /**
     * 抄写标识
     */
    private boolean isCopy = false;
    /**
     * 是否真正开始录制标识(在录制准备工作完成之后)
     */
    private boolean isStartRecord = false;
    /**
     * 开始录制时间
     */
    private long mBeginTime;
    /**
     * 当前节点信息
     */
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    /**
     * 风险名称
     */
    private String riskName;
    /**
     * 保险公司名称
     */
    private String insuranceCompany;
    /**
     * 辅助工具
     */
    private SpeechUtils mSpeechUtils;
    /**
     * 离线辅助工具
     */
    private OfflineSpeechUtils mOfflineSpeechUtils;
    /**
     * 是否是离线模式
     */
    private boolean isOfflineMode = false;
    /**
     * 是否补录全流程
     */
    private boolean is_bulu;
    /**
     * 抄写语句
     */
    private String text;
    /**
     * 抄写语句的一个字的下标
     */
    private int copy_index = 0;

    /**********************************视图相关**********************************/
    /**
     * 抄写语句案例展示视图
     */
    private BoardView board_view_copy;
    /**
     * 抄写语句案例展示视图父类
     */
    private FrameLayout fl_copy_parent;
    /**
     * 抄写语句案例图片展示视图
     */
    private ImageView img_copy;

    /**
     * 资料展示视图父类
     */
    private FrameLayout fl_documents_remote;
    /**
     * 流程视图
     */
    private RecyclerView rv_remote;
    /**
     * 流程视图父类
     */
    private LinearLayout ll_flow_parent;
    /**
     * 底部按钮父类视图
     */
    private RelativeLayout rl_bottom_remote;
    /**
     * 重签按钮
     */
    private Button btn_resign_sign;
    /**
     * 下一个按钮
     */
    private Button btn_next_documents_remote;
    /**
     * 返回按钮
     */
    private Button btn_back_documents_remote;
    /**
     * 多条资料按钮
     */
    private Button btn_next_scene_documents;
    /**
     * 返回签字按钮
     */
    private Button btn_show_sign_documents_remote;
    /**
     * 定时器视图
     */
    private Chronometer timer_remote;
    /**
     * 时间视图
     */
    private TextView tv_time_documents_remote;
    /**
     * pdf展示视图
     */
    private PDFView img_remote;
    /**
     * 证件扫描展示视图
     */
    private WebView web_view_scene;
    /**
     * 完成按钮
     */
    private Button btn_submit_sign;
    /**
     * 标题视图
     */
    private TextView title_copy_scene;
    /**
     * 提示视图
     */
    private TextView tv_card_tips_scene;
    /**
     * 先签字后话术的父类视图
     */
    private LinearLayout ll_cash_parent;
    /**
     * 签字视图父类
     */
    private FrameLayout fl_sign_parent;
    /**
     * 抄写词汇视图父类
     */
    private LinearLayout ll_flow_copy_parent;
    /**
     * 抄写词汇视图集合
     */
    private List<TextView> textViews;
    /**
     * 腾讯云实时音视频
     */
    private TRTCCloud mTRTCCloud;
    /**
     * 多条资料语句容器
     */
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;

    /**
     * 展示抄写语句
     */
    private void showNewCopyText() {

        // With no copy text there is nothing to show. Confirm asks for the documents again with
        // mode 2; cancel leaves the screen as it was.
        if (StrUtils.isEmpty(text)) {
            DialogUtils.showCommonDialog(this, "抄写语句为空，请点击【确认】重新请求", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    firstQueryDocuments(2);
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
            return;
        }
        scaleCameraView(0);
        // The counter always starts at 1 of the text length; a 12-character text shows "(1/12)".
        title_copy_scene.setText("请抄录风险提示语录(1/" + text.length() + ")");
        if (fl_documents_remote.getVisibility() != View.VISIBLE) {
            fl_documents_remote.setVisibility(View.VISIBLE);
        }
        if (tv_card_tips_scene.getVisibility() == View.VISIBLE) {
            tv_card_tips_scene.setVisibility(View.GONE);
        }
        if (img_remote.getVisibility() == View.VISIBLE) {
            img_remote.setVisibility(View.GONE);
        }
        if (web_view_scene.getVisibility() == View.VISIBLE) {
            web_view_scene.setVisibility(View.GONE);
        }
        if (ll_cash_parent.getVisibility() == View.VISIBLE) {
            ll_cash_parent.setVisibility(View.GONE);
        }
        if (fl_sign_parent.getVisibility() == View.VISIBLE) {
            fl_sign_parent.setVisibility(View.GONE);
        }
        rv_remote.setVisibility(View.GONE);
        rl_bottom_remote.setVisibility(View.GONE);
        if (tv_time_documents_remote.getVisibility() == View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.GONE);
        }
        if (ll_flow_copy_parent.getVisibility() != View.VISIBLE) {
            ll_flow_copy_parent.setVisibility(View.VISIBLE);
        }

        // isCopy picks the template-image mode, which loads a picture of the text. Otherwise the
        // board mode is used, where the text is written one character at a time.
        if (isCopy) {
            //抄写模板
            ll_flow_parent.setVisibility(View.GONE);
            fl_copy_parent.setVisibility(View.GONE);
            img_copy.setVisibility(View.VISIBLE);
            if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE) {
                btn_show_sign_documents_remote.setVisibility(View.GONE);
            }
            btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
            showCopyImage();
        } else {
            //画板模板
            btn_resign_sign.setVisibility(View.VISIBLE);
            btn_submit_sign.setVisibility(View.VISIBLE);
            btn_submit_sign.setText("下一个");
            btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_can_next);
            btn_show_sign_documents_remote.setVisibility(View.GONE);
            btn_next_documents_remote.setVisibility(View.GONE);
            btn_next_scene_documents.setVisibility(View.VISIBLE);
            btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_sign_submit);
            btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_unclickable);
            if (img_copy.getVisibility() == View.VISIBLE) {
                img_copy.setVisibility(View.GONE);
            }
            ll_flow_parent.setVisibility(View.VISIBLE);
            fl_copy_parent.setVisibility(View.VISIBLE);
            // copy_index must be below textViews.size(), or get() throws.
            if (textViews != null && !textViews.isEmpty()) {
                textViews.get(copy_index).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
            }
            // copy_index must be below text.length(). For text "ABC" and copy_index 1, the board
            // gets "B".
            String sub = text.substring(copy_index, copy_index + 1);
            board_view_copy.setText(sub);
            // The character is always stored on the board, but it is drawn only once the board
            // reports a usable width and height.
            if (board_view_copy.isCanDrawableForWidthAndHeight()) {
                board_view_copy.drawText();
            }
        }
    }

    /**
     * 展示抄写图片
     */
    private void showCopyImage() {
        // The request body is the JSON {"orderSn": <order number>}.
        JSONObject object = new JSONObject();
        object.put("orderSn", mOrderSn);
        RetrofitUtils.queryRiskPromptScan(JSON.toJSONString(object), new OnResultListener<QueryRiskPromptScanResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(QueryRiskPromptScanResponseBean bean) {
                if (bean != null
                        && bean.getData() != null
                        && bean.getData().getRiskpromptList() != null
                        && !bean.getData().getRiskpromptList().isEmpty()) {
                    // Only the first entry of the risk prompt list is used.
                    String picPath = bean.getData().getRiskpromptList().get(0).getPicPath();
                    if (!StrUtils.isEmpty(picPath)) {
                        // A new timestamp makes each URL unique, so an image cached earlier under
                        // the same path is not reused.
                        picPath = picPath + "?timestamp=" + System.currentTimeMillis();
                        GlideUtils.loadImg(MySceneActivity.this, img_copy, picPath);
                    } else {
                        ToastUtils.show(MySceneActivity.this, "获取抄写图片失败");
                    }
                } else {
                    ToastUtils.show(MySceneActivity.this, "获取抄写图片失败");
                }
            }

            @Override
            public void onFail(String message) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 更新订单状态码
     *
     * @param resultCode 录屏标志
     * @param data       录屏数据
     */
    private void updateOrderSn(String flag, int resultCode, Intent data) {
        // Flag "B" starts the recording and "F" finishes it. Any other flag only closes the
        // loading dialog. resultCode and data are used only for "B", where they go to ScreenUtil.
        UpdateOrderStateModel.updateOrderRecordState(mContNo, mOrderSn, flag, new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean bean) {
                ProgressDialogUtils.getInstance().dismiss();
                // The order matters here. The start time and a cleared picture list come first.
                // Speech is stopped and the interval is cancelled before recording begins. The
                // save folder is created before audio recording starts, so the recorder has a
                // folder to write into.
                if ("B".equals(flag)) {
                    mBeginTime = System.currentTimeMillis();
                    if (mPictureNodes == null) {
                        mPictureNodes = new ArrayList<>();
                    } else {
                        mPictureNodes.clear();
                    }
                    isStartRecord = true;
                    // In artificial mode the speech engines are released, because they will not be
                    // used again. Otherwise they are only stopped, so they can be reused later.
                    if (isArtificial) {
                        if (isOfflineMode) {
                            mOfflineSpeechUtils.release();
                        } else {
                            mSpeechUtils.stop();
                            mSpeechUtils.release();
                        }
                    } else {
                        if (isOfflineMode) {
                            mOfflineSpeechUtils.stop();
                        } else {
                            mSpeechUtils.stop();
                        }
                    }
                    dispose();
                    //创建录制文件夹
                    FileUtils.createCurrentSaveDirPath(MySceneActivity.this, mContNo);
                    //开始音频录制
                    ScreenUtil.setUpData(resultCode, data);
                    startAudioRecording();
                    //保存开始录制的视频信息
                    saveStartVideoInfo(null);
                    //解除相关控件的限制
                    readyUIForFirstScript();
                    // Mode 0 is the first load after recording starts. The empty-text retry uses
                    // mode 2.
                    firstQueryDocuments(0);
                } else if ("F".equals(flag)) {
                    //合成音视频
                    mixVideoAndAudio();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String tips = "更新订单录制状态失败：" + message;
                DialogUtils.showSpecialDialog(MySceneActivity.this, "再次尝试", "取消", tips, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // Retry calls again with the same flag and recording data. Each failure
                        // shows this dialog again, and cancel leaves the order state unchanged.
                        updateOrderSn(flag, resultCode, data);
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

    Disposable interval;

    Disposable countdown = null;

    /**
     * 取消订阅
     */
    private void dispose() {
        // The field is set to null after disposing, so repeated calls do nothing.
        if (interval != null && !interval.isDisposed()) {
            interval.dispose();
            interval = null;
        }
    }

    /**
     * 显示结束录制
     */
    private void showCompleteDialog() {
        // Ending is blocked while either speech engine is playing, unless in artificial mode.
        if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading) && !isArtificial) {
            ToastUtils.show(this, "正在播放，暂不能结束录制");
            return;
        }
        DialogUtils.showSpecialDialog(this, "结束录制", "取消", "您是否要结束录制？", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // The flag is set before tracking and teardown start.
                isCompleteRecord = true;
                dRecordCompleteTrack();
                finishScreenRecord();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * 结束录制神策跟踪
     */
    private void dRecordCompleteTrack() {
        String organization = "现场";
        String project_name = riskName;
        String contno = confNo;
        // Empty values are sent as "无" instead of blank.
        if (StrUtils.isEmpty(contno)) {
            contno = "无";
        }
        String order_id = mOrderSn;
        if (StrUtils.isEmpty(order_id)) {
            order_id = "无";
        }
        // The chronometer text must parse as a whole number of seconds, or parseInt throws
        // NumberFormatException.
        int duration = Integer.parseInt(TimeUtils.getChronometerSeconds(timer_remote));
        String ins_name = insuranceCompany;
        if (StrUtils.isEmpty(ins_name)) {
            ins_name = "无";
        }
        // pre_check is true only when simpleFlag is exactly "1"; null gives false.
        boolean pre_check = "1".equals(simpleFlag);
        SensorsDataUtils.dRecordCompleteTrack(organization, project_name, contno, order_id, duration, ins_name, is_bulu, pre_check);
    }

    /**
     * 结束录屏/合成音视频
     * 1.停止腾讯云腾讯云视频采集录制
     * 2.停止屏幕(音频)录制
     * 3.停止语音合成
     * 4.停止计时器
     * 5.保存多条资料节点信息
     * 6.保存录制状态码,合成音视频
     */
    private void finishScreenRecord() {
        // The current step is recorded as qualified before teardown, so mCurrentBean must not be
        // null here.
        CheckResultBean analysisBean = new CheckResultBean();
        analysisBean.setTitle(mCurrentBean.getStep());
        analysisBean.setQualified(true);
        mResults.add(analysisBean);
        mTRTCCloud.stopLocalRecording();
        ScreenUtil.stopScreenRecord();
        if (isOfflineMode) {
            if (mOfflineSpeechUtils != null) {
                mOfflineSpeechUtils.release();
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.stop();
            }
        }
        // countdown is disposed but the field is not cleared.
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }
        stopChronometer();
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
        }
        // Picture nodes are stored under the order number as the key, and only when the list has
        // entries.
        if (mPictureNodes != null && !mPictureNodes.isEmpty()) {
            SPUtils.putObject(RecordApplication.getContext(), mOrderSn, mPictureNodes);
        }
        // The "F" path ignores resultCode and data, so -1 and null are passed.
        updateOrderSn("F", -1, null);
    }

    /**
     * 合成音视频
     */
    private void mixVideoAndAudio() {
        ProgressDialogUtils.getInstance().showVideoLoading(this, "音视频合成中...");
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String gCode = mContNo;
                    String videoPath = FileUtils.getCurrentVideoPath(MySceneActivity.this, gCode);
                    File videoFile = new File(videoPath);
                    // Both inputs must exist and be non-empty before muxing. If either check
                    // fails, the user is asked to record again and no output file is created.
                    if (!videoFile.exists() || videoFile.length() <= 0) {
                        showFileException("视频文件异常，请退出当前页面，重新录制");
                        return;
                    }
                    String audioPath = FileUtils.getCurrentAudioPath(MySceneActivity.this, gCode);
                    File audioFile = new File(audioPath);
                    if (!audioFile.exists() || audioFile.length() <= 0) {
                        showFileException("音频文件异常，请退出当前页面，重新录制");
                        return;
                    }
                    String currentSavePath = FileUtils.getCurrentSavePath(MySceneActivity.this, gCode);
                    File saveFile = new File(currentSavePath);
                    // Any earlier output is removed so the mux writes a fresh file. An IOException
                    // from createNewFile is handled like a mux failure.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    saveFile.createNewFile();
                    VideoUtils.muxAudioToVideo(videoPath, audioPath, currentSavePath, new OnExecuteResultListener() {
                        @Override
                        public void onExecuteSuccess(long executionId) {
                            // The output is checked again even on success, because an empty file
                            // would otherwise be saved.
                            if (!checkSaveFile(currentSavePath)) {
                                showFileException("音视频文件异常，请退出当前页面，重新录制");
                                return;
                            }
                            ProgressDialogUtils.getInstance().dismiss();
                            ProgressDialogUtils.getInstance().showVideoLoading(MySceneActivity.this, "正在保存视频信息...");
                            saveVideoInfo(saveFile);
                        }

                        @Override
                        public void onExecuteFail(long executionId, int returnCode) {
                            ProgressDialogUtils.getInstance().dismiss();
                            showMixExceptionDialog();
                        }
                    });
                } catch (IOException e) {
                    ProgressDialogUtils.getInstance().dismiss();
                    showMixExceptionDialog();
                }
            }
        });
    }

    /**
     * True only for a file that exists with a length above zero.
     */
    private boolean checkSaveFile(String currentSavePath) {
        File saveFile = new File(currentSavePath);
        return saveFile.exists() && saveFile.length() > 0;
    }
}
