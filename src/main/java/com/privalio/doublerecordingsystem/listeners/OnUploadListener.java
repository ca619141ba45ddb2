/*
 * Upload callback built on Tencent COS XML types: success gets the request, result and local file
 * path; failure gets the request with client and service exceptions; progress reports complete
 * versus target; state changes deliver a TransferState.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;

public interface OnUploadListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result, String filePath);

    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);

    void onProgress(long complete, long target);

    void onStateChanged(TransferState state);
}
