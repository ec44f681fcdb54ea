/*
 * Stand-in for an HTTP client library that no registry serves (com.eltator.http): a form POST
 * sent on okhttp3 (to the eltator.server base when that property is set). A 200 reply body goes
 * to the callback on the Android main thread; a failed call is retried as often as
 * OkHttpUtils.setRetryCount says, then logged.
 */
package com.eltator.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltator.http.OkHttpUtils;
import com.eltator.http.callback.StringCallback;
import com.eltator.http.model.Response;
import com.eltator.mobile.net.net.HttpUtility;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest {

    private static final String TAG = "PostRequest";

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(Map<String, String> map, boolean... isReplace) {
        params.putAll(map);
        return this;
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(HttpUtility.redirect(url)).tag(tag).post(form.build()).build();
        enqueue(request, callback, OkHttpUtils.getInstance().getRetryCount());
    }

    private void enqueue(final Request request, final StringCallback callback, final int retriesLeft) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    enqueue(request, callback, retriesLeft - 1);
                } else {
                    Log.e(TAG, "POST " + request.url() + " failed: " + e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    Log.e(TAG, "POST " + request.url() + " answered " + response.code());
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new Response<String>(body));
                    }
                });
            }
        });
    }
}
