/*
 * Sends asynchronous GET requests through one shared OkHttp client, which has a 10-second connect
 * timeout and a 30-second read timeout.
 */
package com.milania.hdblite.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 简单的 OkHttp GET 请求
 */
public class OkHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** 异步 GET；结果在 OkHttp 的工作线程回调 */
    public static void sendRequestWithOkHttp(String url, Callback callback) {
        // A malformed url makes the builder throw here, on the caller's thread, before any
        // callback runs.
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(callback);
    }
}
