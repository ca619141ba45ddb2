/*
 * Reports the outcome of a Tencent COS delete request. Failure delivers the original request plus
 * a client-side exception and a service-side exception as separate arguments.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface OnCosDeleteListener {
    void onDeleteSuccess(CosXmlRequest request, CosXmlResult result);
    void onDeleteFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException);
}
