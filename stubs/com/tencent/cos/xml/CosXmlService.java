// Stands in for Tencent COS's CosXmlService: requests on the objects of COS buckets. The stand-in's store is
// the backend stand-in (stubs/server): PUT/GET/DELETE <record.server>cos-store/<bucket>/<key>, signed with
// the secret id, times and session token the credential provider gives.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CosXmlService {

    /** No connection is kept for reuse: one that a paused or cancelled transfer aborted must not serve the next. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
            .retryOnConnectionFailure(false)
            .build();
    private static final Pattern ERROR_CODE = Pattern.compile("<Code>(.*?)</Code>");
    private static final Pattern ERROR_MESSAGE = Pattern.compile("<Message>(.*?)</Message>");

    private final BasicLifecycleCredentialProvider credentialProvider;
    private final HttpUrl store;

    public CosXmlService(Context context, CosXmlServiceConfig config,
                         BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
        // The host setting constants.Constant reads too.
        store = HttpUrl.get(System.getProperty("record.server", "http://127.0.0.1:18080/"))
                .newBuilder().addPathSegment("cos-store").build();
    }

    /**
     * Deletes on a worker thread; the listener hears from that thread. Deleting an object that isn't
     * there succeeds too.
     */
    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        Thread worker = new Thread(() -> {
            try (Response response = newCall("DELETE", request, null).execute()) {
                CosXmlResult result = result(response);
                listener.onSuccess(request, result);
            } catch (IOException e) {
                listener.onFail(request, new CosXmlClientException(CosXmlClientException.IO_ERROR,
                        "网络异常: " + e.getMessage(), e), null);
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            } catch (CosXmlServiceException e) {
                listener.onFail(request, null, e);
            }
        }, "cos-delete");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Stand-in plumbing for the transfer tasks: a signed call on the request's object; body only for PUT.
     */
    public Call newCall(String method, CosXmlRequest request, RequestBody body) throws CosXmlClientException {
        QCloudLifecycleCredentials credentials;
        try {
            credentials = credentialProvider.getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, e.getMessage(), e);
        }
        String key = request.getCosPath() == null ? "" : request.getCosPath().replaceFirst("^/+", "");
        if (request.getBucket() == null || request.getBucket().isEmpty() || key.isEmpty()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "存储桶或对象路径为空");
        }
        HttpUrl url = store.newBuilder().addPathSegment(request.getBucket()).addPathSegments(key).build();
        Request.Builder builder = new Request.Builder().url(url).method(method, body);
        if (credentials.getSecretId() != null) {
            builder.header("Authorization", "q-sign-algorithm=sha1&q-ak=" + credentials.getSecretId()
                    + "&q-sign-time=" + credentials.getStartTime() + ";" + credentials.getExpiredTime());
        }
        if (credentials instanceof SessionQCloudCredentials
                && ((SessionQCloudCredentials) credentials).getToken() != null) {
            builder.header("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
        }
        return CLIENT.newCall(builder.build());
    }

    /**
     * Stand-in plumbing: the result of a 2xx answer (its headers, the object's URL), else the store's error.
     */
    public CosXmlResult result(Response response) throws CosXmlServiceException, IOException {
        if (!response.isSuccessful()) {
            String xml = response.body() == null ? "" : response.body().string();
            Matcher code = ERROR_CODE.matcher(xml);
            Matcher message = ERROR_MESSAGE.matcher(xml);
            throw new CosXmlServiceException(response.code(), code.find() ? code.group(1) : "Unknown",
                    message.find() ? message.group(1) : response.message());
        }
        Map<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name.toLowerCase(Locale.ROOT), response.header(name));
        }
        return new CosXmlResult(response.request().url().toString(), headers);
    }
}
