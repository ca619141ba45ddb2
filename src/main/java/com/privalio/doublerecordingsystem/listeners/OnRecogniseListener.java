/*
 * Recognition callback: onSuccess receives a result String, while onFail receives the Tencent AAI
 * request together with its client and server exception objects.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;

public interface OnRecogniseListener {
    void onSuccess(String result);

    void onFail(AudioRecognizeRequest request, ClientException clientException, ServerException serverException);
}
