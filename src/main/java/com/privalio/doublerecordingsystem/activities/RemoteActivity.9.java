package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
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
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.request.SaveOrderSignRequestBean;
import com.privalio.doublerecordingsystem.models.request.UploadCopyBean;
import com.privalio.doublerecordingsystem.models.request.UploadCopyResponseBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveOrderSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignCosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SignTransferUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.websocket.util.Base64;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Remote signing and copy screen. Signature and copy images go to a COS bucket first, and the
 * server record for each is saved only after its upload succeeds.
 */
public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener,
        OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;

    private Button btn_back_documents_remote, btn_resign_sign_remote, btn_next_script_sign_remote, btn_next_copy_remote, btn_copy_next,
            btn_submit_sign_remote, btn_submit_copy_remote;
    private TextView tv_copy_complete_remote;
    private String mOrderSn;
    private InitSignDataResponseBean mInitSignDataResponseBean;
    private int mReadPosition = 0;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private String mSourceFlag;
    private SignTransferUtils mTransferUtils;

    /**
     * Kept so the poll can stop itself once the copy is marked "Y".
     */
    Disposable countdown = null;

    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;

    /**
     * Fetches bucket credentials and then uploads. A new SignTransferUtils is built on every call,
     * so a retry never reuses the transfer set up by a failed attempt.
     */
    private void requestBucket(SignInfoResponseBean imgSignResponseBean, String signImagePath, String fileName) {
        RetrofitUtils.getBucketSignInfo(imgSignResponseBean.getData().getBucketName(), new OnResultListener<SignCosSignResponseBean>() {
            @Override
            public void onSuccess(SignCosSignResponseBean signCosSignResponseBean) {
                mTransferUtils = new SignTransferUtils();
                mTransferUtils.initTransfer(RemoteActivity.this, signCosSignResponseBean);
                uploadFile(imgSignResponseBean, signImagePath, fileName);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String dialogMessage = message + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(RemoteActivity.this, dialogMessage, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // The loading dialog was dismissed on failure, so it is shown again before
                        // retrying with the same arguments.
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交签名中...");
                        requestBucket(imgSignResponseBean, signImagePath, fileName);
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

            @Override
            public void onSubscribe() {

            }
        });
    }

    private void uploadFile(SignInfoResponseBean imgSignResponseBean, String signImagePath, String fileName) {
        LogUtils.d(TAG, "srcPath----->" + signImagePath);
        // The path is joined directly to the file name, so any separator must already end the
        // path, e.g. "sign/2/" + "A_1.jpg" gives "sign/2/A_1.jpg".
        String cosPath = imgSignResponseBean.getData().getPath() + fileName;
        LogUtils.d(TAG, "cosPath----->" + cosPath);
        String bucketName = imgSignResponseBean.getData().getBucketName();
        String path = imgSignResponseBean.getData().getPath();
        LogUtils.d(TAG, "docDir----->" + path);

        mTransferUtils.uploadFile(signImagePath, cosPath, bucketName, path, this);
    }

    /**
     * Saves the server record for a signature already uploaded to accessUrl, using the document at
     * mReadPosition.
     */
    private void doRealSubmit(InitSignDataResponseBean initSignDataResponseBean, String accessUrl) {
        InitSignDataResponseBean.DataBean dataBean = initSignDataResponseBean.getData();

        InitSignDataResponseBean.DataBean.DocumentsBean documentsBean = getCurrentSignData(initSignDataResponseBean);
        // With no current document, nothing is saved and the user must press submit again.
        if (documentsBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showCommonDialog(RemoteActivity.this, "提交签字失败，请点击【提交签名】按钮重新提交");
            return;
        }
        SaveOrderSignRequestBean saveOrderSignRequestBean = new SaveOrderSignRequestBean();
        saveOrderSignRequestBean.setOrderSn(mOrderSn);
        saveOrderSignRequestBean.setFolder(dataBean.getFolder());
        String uploadFileName;
        // PS names files by inner type and show order, e.g. "A_3.jpg". Other sources name them by
        // order number and inner type, e.g. "SN1_A.jpg". This name must match the one used for the
        // upload.
        if ("PS".equals(mSourceFlag)) {
            String showOrder = documentsBean.getShowOrder();
            uploadFileName = documentsBean.getInnerDocType() + "_" + showOrder + ".jpg";
        } else {
            uploadFileName = mOrderSn + "_" + documentsBean.getInnerDocType() + ".jpg";
        }
        LogUtils.d(TAG, "uploadFileName----->" + uploadFileName);
        saveOrderSignRequestBean.setFileName(uploadFileName);
        saveOrderSignRequestBean.setFileUrl(accessUrl);
        saveOrderSignRequestBean.setDocType(documentsBean.getDocType());

        String historyTimePoints = BoardUtils.getInstance().getHistoryTimePoints();
        LogUtils.d(TAG, "historyTimePoints----->" + historyTimePoints);
        // Stroke timing is sent Base64 encoded and left out entirely when the board recorded none.
        if (!StrUtils.isEmpty(historyTimePoints)) {
            saveOrderSignRequestBean.setHandWriting(Base64.encodeBytes(historyTimePoints.getBytes()));
        }

        saveOrderSignRequestBean.setSignRole(documentsBean.getInnerDocType());
        saveOrderSignRequestBean.setInnerDocType(documentsBean.getInnerDocType());
        saveOrderSignRequestBean.setShowOrder(documentsBean.getShowOrder());
        // mReadPosition must index into documents, or get() throws before the request is sent.
        saveOrderSignRequestBean.setFileId(documents.get(mReadPosition).getFileId());

        String josn = JSON.toJSONString(saveOrderSignRequestBean);
        LogUtils.d(TAG, "json------>" + josn);

        RetrofitUtils.saveOrderSign(josn, new OnResultListener<SaveOrderSignResponseBean>() {
            @Override
            public void onSuccess(SaveOrderSignResponseBean signImgDataResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(RemoteActivity.this, "提交签名成功");
                btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_sign_remote.setText("已提交签名");
                btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                // The board is locked after a successful save, so the submitted signature cannot
                // be redrawn.
                BoardUtils.getInstance().setEnable(false);
                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                // The success dialog is dismissed and a new loading dialog covers the status
                // refresh.
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新签名 状态中...");
                queryDocuments(2);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(RemoteActivity.this,message);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe() {

            }
        });

    }

    /**
     * Every COS upload ends here, so the file name in the returned URL picks the next step:
     * hand4Page leads to the company copy, hand4Company leads to the server record, and anything
     * else is a signature.
     */
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result, String accessUrl) {
        LogUtils.d(TAG, "上传成功---->" + result.accessUrl);
        // The upload callback may arrive off the main thread, and every branch below touches
        // dialogs or views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Order of the copy chain: upload hand4Page, upload hand4Company, then save both
                // paths on the server. A signature whose name ends in either suffix would be
                // routed into this chain.
                if (result.accessUrl.endsWith("hand4Page.jpg")) {
                    submitSecond();
                } else if (result.accessUrl.endsWith("hand4Company.jpg")) {
                    submitCopyServerInfo();
                } else {
                    doRealSubmit(mInitSignDataResponseBean, result.accessUrl);
                }
            }
        });

    }

    /**
     * Rewrites the local hand4Page copy image under the hand4Company name and uploads it. Its
     * upload success then triggers submitCopyServerInfo.
     */
    private void submitSecond() {
        String copyFileName = mOrderSn + "_" + "hand4Page" + ".jpg";   // 抄写图片名称
        String filePath = FileUtils.getCameraParentDirPath(this);
        File file = new File(filePath, "copy");
        String copyPagePath = file.getAbsolutePath() + "/" + copyFileName;
        Bitmap bitmap = BitmapFactory.decodeFile(copyPagePath);

        String company4CompanyFileName = mOrderSn + "_" + "hand4Company" + ".jpg";   // 抄写图片名称
        String copyImagePath4Company = file.getAbsolutePath() + "/" + company4CompanyFileName;   // 抄写图片路径

        // Any earlier file is removed first, so the upload never sends an image left from a
        // previous attempt.
        File myCaptureFile4Company = new File(copyImagePath4Company);
        if (myCaptureFile4Company.exists()) {
            myCaptureFile4Company.delete();
        }
        try {
            myCaptureFile4Company.createNewFile();
            BitmapUtils.bitmap2Path(bitmap, copyImagePath4Company);
            if (!myCaptureFile4Company.exists() && myCaptureFile4Company.length() <= 0) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(RemoteActivity.this, "本地保存签名失败");
                return;
            }
            // The upload reuses the bucket transfer set up by the earlier upload in this chain.
            doRealUploadSignImage(copyImagePath4Company, company4CompanyFileName);
        } catch (IOException e) {
            e.printStackTrace();
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(RemoteActivity.this, "保存抄写图片失败");
        }
    }

    /**
     * Saves both copy images as one list. Entry "0"/"64" is the page image and entry "1"/"hand" is
     * the company image. Each path is the folder joined directly to the file name.
     */
    private void submitCopyServerInfo() {
        LogUtils.d(TAG, "submitCopyServerInfo----");
        UploadCopyBean uploadCopyBean = new UploadCopyBean();

        ArrayList<UploadCopyBean.ImageInfoBean> imageInfos = new ArrayList<>();
        InitSignDataResponseBean.DataBean dataBean = mInitSignDataResponseBean.getData();
        String folder = dataBean.getFolder();   // 路径
        String copy64FileName = mOrderSn + "_" + "hand4Page" + ".jpg";   // 抄写图片名称
        UploadCopyBean.ImageInfoBean imageInfoBean = new UploadCopyBean.ImageInfoBean();
        imageInfoBean.setOrderNumber("0");
        imageInfoBean.setSignType("64");
        imageInfoBean.setPicPath(folder + copy64FileName);
        imageInfos.add(imageInfoBean);

        String copyFileName = mOrderSn + "_" + "hand4Company" + ".jpg";   // 抄写图片名称
        UploadCopyBean.ImageInfoBean imageInfoBean2 = new UploadCopyBean.ImageInfoBean();
        imageInfoBean2.setOrderNumber("1");
        imageInfoBean2.setSignType("hand");
        imageInfoBean2.setPicPath(folder + copyFileName);
        imageInfos.add(imageInfoBean2);

        uploadCopyBean.setOrderSn(mOrderSn);
        // mQueryDocumentsResponseBean must already be loaded here. Unlike updateCopyStatus, this
        // line does not check it for null.
        uploadCopyBean.setFileId(mQueryDocumentsResponseBean.getData().getFileId());
        uploadCopyBean.setRiskpromptList(imageInfos);
        String json = JSON.toJSONString(uploadCopyBean);
        RetrofitUtils.saveRiskPromptScan(json, new OnResultListener<UploadCopyResponseBean>() {
            @Override
            public void onSuccess(UploadCopyResponseBean imgSignResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                LogUtils.d(TAG, "提交抄写成功");
                ToastUtils.show(RemoteActivity.this, "提交抄写成功");
                btn_submit_copy_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_copy_remote.setText("已提交");
                btn_next_copy_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                btn_copy_next.setBackgroundResource(R.drawable.bg_btn_login);
                tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_readed);
                tv_copy_complete_remote.setTextColor(Color.parseColor("#ff00D6A9"));
                tv_copy_complete_remote.setText("已抄写");
                // Copy status polling starts only after the server accepts both images.
                noticeMiniProgram(23, null);
                updateCopyStatus();
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(RemoteActivity.this, message + "，是否重新请求", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // A retry sends the same two paths again without re-showing the loading
                        // dialog.
                        submitCopyServerInfo();
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe() {

            }
        });
    }

    /**
     * Does nothing until document data exists. Polling starts only when a risk prompt type is set
     * and the copy is still marked "N".
     */
    private void updateCopyStatus() {
        if (mQueryDocumentsResponseBean == null) {
            return;
        }
        String riskPromptType = mQueryDocumentsResponseBean.getData().getRiskPromptType();
        String readFlag = mQueryDocumentsResponseBean.getData().getReadFlag();
        if (!StrUtils.isEmpty(riskPromptType) && !StrUtils.isEmpty(readFlag) && "N".equals(readFlag)) {
            // Poll the document status every 5 seconds until the copy is marked as read
            countdown = RxUtils.countdown(300, 5, TimeUnit.SECONDS, new OnCountdownListener() {
                @Override
                public void onNext(Long along) {
                    LogUtils.d(TAG, "along----->" + along);

                    // This reads the field's current value on every tick, so the poll stops only
                    // after that data is replaced or updated with "Y".
                    if ("Y".equals(mQueryDocumentsResponseBean.getData().getReadFlag())) {
                        if (countdown != null && !countdown.isDisposed()) {
                            countdown.dispose();
                        }
                    } else {
                        LogUtils.d(TAG, "along----->成功了1111");
                        queryDocuments(4);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Upload failure. The client exception's message is shown in preference to the service one. If
     * both are null, only the loading dialog is dismissed.
     */
    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.getInstance().dismiss();
                String errorMsg = null;
                if (exception != null) {
                    errorMsg = exception.getMessage().toString();
                    DialogUtils.showCommonDialog(RemoteActivity.this, errorMsg);
                } else if (serviceException != null) {
                    errorMsg = serviceException.getMessage().toString();
                    DialogUtils.showCommonDialog(RemoteActivity.this, errorMsg);
                }
            }
        });
    }
}
