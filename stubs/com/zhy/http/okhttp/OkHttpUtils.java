// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp, not served here): GET requests built as the code
// chains them and handed on to OkHttp (served); the FileCallBack writes the body to its file.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(mUrl);
        }
    }

    /**
     * Runs the request on OkHttp's threads; the callback is called on the main thread.
     */
    public static class RequestCall {
        private static final int ID = 0;
        private final String mUrl;

        RequestCall(String url) {
            mUrl = url;
        }

        public void execute(final FileCallBack callback) {
            final Request request;
            try {
                request = new Request.Builder().url(mUrl).build();
            } catch (Exception e) {
                postError(callback, null, e);
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postError(callback, call, e);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code: " + response.code());
                        }
                        final File file = callback.saveFile(response, ID);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(file, ID);
                            }
                        });
                    } catch (Exception e) {
                        postError(callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void postError(final FileCallBack callback, final Call call, final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, ID);
                }
            });
        }
    }
}
