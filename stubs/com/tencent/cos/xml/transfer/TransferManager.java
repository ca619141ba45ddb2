// Stands in for Tencent COS's TransferManager: starts upload and download tasks on a CosXmlService.
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;

import java.io.File;

public class TransferManager {

    private final CosXmlService cosXmlService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /**
     * Uploads the file at srcPath. uploadId names an earlier multipart upload to go on with; the stand-in
     * sends each object whole, so it always starts anew.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(cosXmlService, bucket, cosPath, new File(srcPath), null);
        task.start();
        return task;
    }

    public COSXMLUploadTask upload(String bucket, String cosPath, byte[] data) {
        COSXMLUploadTask task = new COSXMLUploadTask(cosXmlService, bucket, cosPath, null, data);
        task.start();
        return task;
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savedDirPath,
                                       String savedFileName) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(cosXmlService, bucket, cosPath,
                new File(savedDirPath, savedFileName));
        task.start();
        return task;
    }
}
