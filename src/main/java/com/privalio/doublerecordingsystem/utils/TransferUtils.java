/*
 * Wraps a COS transfer service to upload byte arrays or local files, download objects into the
 * app's Downloads folder and delete objects, passing each outcome to the caller's listener.
 * initTransfer must run first, because it builds the TransferConfig and the service that every
 * other method reads, and calling them earlier hits null fields. Each upload or download creates
 * its own TransferManager from those two fields and stores the resulting task in a field,
 * replacing the previous one. pause, resume and cancel then act only on the most recent upload
 * task, never on a download.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.os.Environment;

import com.privalio.doublerecordingsystem.listeners.OnCosDeleteListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.utils.cos.PanChinaCosXmlService;
import com.privalio.doublerecordingsystem.utils.cos.PanChinaCredentialProvider;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.io.File;

public class TransferUtils {

    public static final String TAG = "TransferUtils";

    private static volatile TransferUtils sInstance;

    //用于上传数据
    private CosXmlService mCosXmlService;
    //私有云COS对象
    private PanChinaCosXmlService mPanChinaCosXmlService;
    /**
     * Built with default settings in initTransfer and shared by every TransferManager this class
     * creates.
     */
    private TransferConfig mTransferConfig;
    //用于监听上传状态
    private COSXMLUploadTask mCosXmlUploadTask;
    //用于监听下载状态
    private COSXMLDownloadTask mCosXmlDownloadTask;

    private String mOrderSn;

    /**
     * The signature object goes to the credential provider unchanged; T is left generic, so this
     * method places no constraint on its type. Calling this again replaces both the config and the
     * service, so transfers started afterwards use the new ones.
     */
    public <T> void initTransfer(Context context,T signatureInfo) {
        mTransferConfig = new TransferConfig.Builder().build();

        PanChinaCredentialProvider panChinaCredentialProvider = new PanChinaCredentialProvider();
        panChinaCredentialProvider.setSignatureInfo(signatureInfo);

        // The service comes from PanChinaCosXmlService's shared instance, configured with this
        // provider. Uploads, downloads and delete all go through it.
        mCosXmlService = PanChinaCosXmlService.getInstance().initCosXmlService(context, panChinaCredentialProvider);
    }

    /**
     * 云存储账单编号，应具有唯一性
     *
     * @param orderSn 云存储账单编号
     */
    public void setOrderSn(String orderSn) {
        mOrderSn = orderSn;
    }

    /**
     * 上传Byte[]格式数据
     *
     * @param data 字节型数组
     */
    public void uploadImage(byte[] data, String path, String bucketName, String fileTxtPath, OnUploadListener onUploadListener) {
        // 初始化 TransferManager
        TransferManager transferMgr = new TransferManager(mCosXmlService, mTransferConfig);
        // path is the object key inside bucketName. Assigning the field overwrites any earlier
        // upload task, so pause, resume and cancel lose their handle to that earlier upload.
        mCosXmlUploadTask = transferMgr.upload(bucketName, path, data);
        // Listeners are attached right after upload() returns. Each one forwards to
        // onUploadListener only when it is non-null, so passing null starts an upload nobody is
        // told about.
        mCosXmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                if (onUploadListener != null) {
                    onUploadListener.onProgress(complete, target);
                }
            }
        });
        mCosXmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                if (onUploadListener != null) {
                    // fileTxtPath plays no part in the upload itself. It is handed back unchanged
                    // on success, alongside the request and result.
                    onUploadListener.onSuccess(cosXmlRequest, cosXmlResult, fileTxtPath);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                if (onUploadListener != null) {
                    onUploadListener.onFail(cosXmlRequest,e,e1);
                }
            }
        });
        mCosXmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState transferState) {
                if (onUploadListener != null) {
                    onUploadListener.onStateChanged(transferState);
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param filePath   存储地址
     */
    public void uploadFile(String filePath, String cosPath, String bucketName, String fileTxtPath, OnUploadListener onUploadListener) {
        // 初始化 TransferManager
        TransferManager transferMgr = new TransferManager(mCosXmlService, mTransferConfig);
        //上传文件
        mCosXmlUploadTask = transferMgr.upload(bucketName, cosPath, filePath, null);
        // Same wiring as uploadImage. The null fourth argument to upload() passes no upload id, so
        // the SDK starts a fresh upload rather than continuing an earlier multipart one.
        mCosXmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                if (onUploadListener != null) {
                    onUploadListener.onProgress(complete, target);
                }
            }
        });
        mCosXmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                if (onUploadListener != null) {
                    onUploadListener.onSuccess(cosXmlRequest, cosXmlResult, fileTxtPath);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                if (onUploadListener != null) {
                    onUploadListener.onFail(cosXmlRequest,e,e1);
                }
            }
        });
        mCosXmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState transferState) {
                if (onUploadListener != null) {
                    onUploadListener.onStateChanged(transferState);
                }
            }
        });
    }

    /**
     * 下载文件
     *
     * @param context    context
     * @param bucketName 存储桶名称
     * @param path       文件路径
     */
    public void downloadFile(Context context, String bucketName, String path, OnUploadListener onUploadListener) {
        // 初始化 TransferManager
        TransferManager transferMgr = new TransferManager(mCosXmlService, mTransferConfig);
        // The save location is the app-specific external Downloads directory. When it is null
        // (shared storage unavailable) or does not exist, the method returns before any task or
        // listener is set up, so the caller gets no callback at all.
        File downloadFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadFile == null || !downloadFile.exists()) {
            return;
        }
        // The local file name is the last segment of the object path. For example, path
        // "a/b/clip.mp4" is saved as clip.mp4 inside this directory.
        String savePathDir = downloadFile.getAbsolutePath();
        //下载文件
        mCosXmlDownloadTask = transferMgr.download(context.getApplicationContext(), bucketName, path, savePathDir, new File(path).getName());
        // The download task is kept in its own field; pause, resume and cancel never touch it.
        mCosXmlDownloadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                if (onUploadListener != null) {
                    onUploadListener.onProgress(complete, target);
                }
            }
        });
        mCosXmlDownloadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                if (onUploadListener != null) {
                    // Success reports the directory savePathDir, not the full file path. Append
                    // the name taken from path to locate the downloaded file.
                    onUploadListener.onSuccess(cosXmlRequest, cosXmlResult, savePathDir);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                if (onUploadListener != null) {
                    onUploadListener.onFail(cosXmlRequest,e,e1);
                }
            }
        });
        mCosXmlDownloadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState transferState) {
                if (onUploadListener != null) {
                    onUploadListener.onStateChanged(transferState);
                }
            }
        });
    }

    /**
     * 暂停
     */
    public boolean pause() {
        // Returns pauseSafely's result, or false when no upload has been started on this instance.
        if (mCosXmlUploadTask != null) {
            return mCosXmlUploadTask.pauseSafely();
        }
        return false;
    }

    /**
     * 恢复
     */
    public void resume() {
        // Continues the latest upload task; with none started this does nothing.
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.resume();
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        // Cancels only the most recent upload and logs it; with none started nothing happens and
        // nothing is logged.
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.cancel();
            LogUtils.d(TAG, "取消了");
        }
    }

    /**
     * 删除文件
     * @param cosPath 文件路径
     * @param bucketName BucketName
     */
    public void delete(String cosPath, String bucketName, OnCosDeleteListener onCosDeleteListener) {
        // Deletion runs asynchronously on the same service and does not touch the stored upload or
        // download tasks. cosPath and bucketName are the same key and bucket pair used for
        // uploads.
        DeleteObjectRequest request = new DeleteObjectRequest(bucketName, cosPath);
        //异步调用:
        mCosXmlService.deleteObjectAsync(request, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                // Callbacks reach the caller only if a listener was given; with null the delete
                // still runs.
                if (onCosDeleteListener !=null){
                    onCosDeleteListener.onDeleteSuccess(cosXmlRequest,cosXmlResult);
                }
            }
            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (onCosDeleteListener !=null){
                    onCosDeleteListener.onDeleteFail(cosXmlRequest,clientException,serviceException);
                }
            }
        });
    }

}
