/*
 * Sets up the shared OkHttpUtils client for the application. getDefault supplies a lazily built
 * singleton, and initOkHttp builds an OkHttpClient with a logging interceptor. initOkHttp then
 * hands that client to OkHttpUtils along with its cache and retry settings.
 */
package com.eltator.mobile.okhttpbuild;

import android.app.Application;

import com.eltator.http.OkHttpUtils;
import com.eltator.http.cache.CacheMode;
import com.eltator.http.interceptor.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import java.util.logging.Level;

public class OkhttpSetData {
    public static    volatile OkhttpSetData defaultInstance;

    public OkhttpSetData() {
    }

    /**
     * 获取单例
     */
    public static OkhttpSetData getDefault() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads once it is assigned.
        if (defaultInstance == null) {
            synchronized (OkhttpSetData.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OkhttpSetData();
                }
            }
        }
        return defaultInstance;
    }



    /**
     * 初始化okhttp数据
     */
    public void initOkHttp(Application application) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // Print level NONE keeps the interceptor in the chain while turning its logging off.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        // Caching is disabled, with a cache time of -1 to match NO_CACHE, and a retry count of 3
        // is set for requests sent through OkHttpUtils.
        OkHttpUtils.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(3);


    }



}
