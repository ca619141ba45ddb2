/*
 * Uploads files to and deletes objects from Tencent COS, signing requests with signature data the
 * caller supplies. initTransfer must run first: it builds the transfer config and a CosXmlService
 * whose credential provider carries that signature data, and both uploadFile and delete use that
 * service. uploadFile starts a transfer, keeps its task in a field and forwards progress, result
 * and state events to one OnUploadListener. pause, resume and cancel act on that stored task, and
 * delete forwards an asynchronous delete's outcome to an OnCosDeleteListener.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.listeners.OnCosDeleteListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.utils.cos.PanChinaBucketCosXmlService;
import com.privalio.doublerecordingsystem.utils.cos.PanChinaBucketCredentialProvider;
import com.privalio.doublerecordingsystem.utils.cos.PanChinaCosXmlService;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

/**
 * 腾讯云cos上传和删除工具类（独立凭证方式）
 */

public class SignTransferUtils {
    private volatile static TransferUtils sInstance;
    public static final String TAG = SignTransferUtils.class.getSimpleName();
    private CosXmlService mCosXmlService;
    private TransferConfig mTransferConfig;
    /**
     * Holds only the most recent upload task; each uploadFile call replaces it, so pause, resume
     * and cancel never reach an earlier upload.
     */
    private COSXMLUploadTask mCosXmlUploadTask;
    private PanChinaCosXmlService mPanChinaCosXmlService;

     public <T> void initTransfer(Context context, T t) {
        //初始化TransferConfig
        mTransferConfig = new TransferConfig.Builder().build();
        //初始化CosXmlService
        PanChinaBucketCredentialProvider panChinaBucketCredentialProvider = new PanChinaBucketCredentialProvider();
        // Signature info is set on the provider before the service is built from it; calling
        // initTransfer again replaces both the config and the service that later uploads and
        // deletes use.
        panChinaBucketCredentialProvider.setSignatureInfo(t);
        mCosXmlService = PanChinaBucketCosXmlService.getInstance().initCosXmlService(context, panChinaBucketCredentialProvider);
    }

    /**
     * Needs initTransfer first, since the TransferManager is built from mCosXmlService and
     * mTransferConfig. docDir plays no part in the transfer; it is handed back in onSuccess so the
     * caller can tell which directory the finished upload belongs to. A null listener is allowed:
     * every callback checks it and then does nothing.
     */
    public void uploadFile(String srcPath, String cosPath, String bucketName, String docDir, OnUploadListener onUploadListener) {
         TransferManager transferManager = new TransferManager(mCosXmlService, mTransferConfig);
        mCosXmlUploadTask = transferManager.upload(bucketName, cosPath, srcPath, null);
        mCosXmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long total) {
                if (null != onUploadListener) {
                    onUploadListener.onProgress(complete, total);
                }
            }
        });
        mCosXmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if (null != onUploadListener) {
                    onUploadListener.onSuccess(request, result, docDir);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (null != onUploadListener) {
                    onUploadListener.onFail(request, clientException, serviceException);
                }
            }
        });
        mCosXmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(final TransferState state) {
                    if (null != onUploadListener) {
                        onUploadListener.onStateChanged(state);
                    }
            }
        });

    }

    /**
     * Pause, resume and cancel do nothing until an uploadFile call has stored a task.
     */
    public void pause() {
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.pause();
        }
    }

    public void resume() {
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.resume();
        }
    }

    public void cancel() {
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.cancel();
            LogUtils.d(TAG, "取消了");
        }
    }

    /**
     * Also needs initTransfer first. The request runs asynchronously, so this returns at once and
     * the outcome arrives later through the listener; with a null listener the outcome is dropped.
     */
    public void delete(String cosPath, String bucketName, OnCosDeleteListener onCosDeleteListener) {
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucketName, cosPath);

        mCosXmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if (null != onCosDeleteListener) {
                    onCosDeleteListener.onDeleteSuccess(request, result);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                if (null != onCosDeleteListener) {
                    onCosDeleteListener.onDeleteFail(request, clientException, serviceException);
                }
            }
        });
    }
}
