/*
 * Hands out Retrofit instances cached per base URL in two pools: a standard pool on a client with
 * 15-second timeouts and a preview pool on a 60-second client. Each client is built on first use
 * and shared by every Retrofit in its pool, and both public methods hold the class lock, so the
 * plain HashMaps are only touched under it.
 */
package com.privalio.doublerecordingsystem.managers;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 按基础地址缓存 Retrofit：RxJava2 适配器，fastjson 转换器（认 @JSONField 的名字）。
 */
public class RetrofitManager {

    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();
    private static final Map<String, Retrofit> PREVIEW_RETROFITS = new HashMap<>();

    private static OkHttpClient client;
    private static OkHttpClient previewClient;

    public static synchronized Retrofit getRetrofit(String baseUrl) {
        if (client == null) {
            client = buildClient(15);
        }
        return get(RETROFITS, baseUrl, client);
    }

    /**
     * 文件预览要等服务端生成文件，超时更长
     */
    public static synchronized Retrofit getPreViewRetrofit(String baseUrl) {
        if (previewClient == null) {
            previewClient = buildClient(60);
        }
        return get(PREVIEW_RETROFITS, baseUrl, previewClient);
    }

    /**
     * One value sets the connect, read and write timeouts alike, e.g. 15 gives up after 15 seconds
     * at each stage.
     */
    private static OkHttpClient buildClient(int timeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The same base URL in both pools yields two distinct instances with different timeouts;
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    private static Retrofit get(Map<String, Retrofit> cache, String baseUrl, OkHttpClient okHttpClient) {
        Retrofit retrofit = cache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            cache.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
