/*
 * Stand-in for an HTTP client library that no registry serves (com.eltator.http): the global
 * client settings and the entry point for requests, over okhttp3.
 */
package com.eltator.http;

import android.app.Application;

import com.eltator.http.cache.CacheMode;
import com.eltator.http.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    private volatile OkHttpClient okHttpClient = new OkHttpClient();
    private volatile int retryCount;

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpUtils init(Application application) {
        return this;
    }

    public OkHttpUtils setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** This client keeps no cache, so NO_CACHE is the only mode. */
    public OkHttpUtils setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkHttpUtils setCacheTime(long cacheTime) {
        return this;
    }

    /** Times a call that failed on the network is repeated. */
    public OkHttpUtils setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
