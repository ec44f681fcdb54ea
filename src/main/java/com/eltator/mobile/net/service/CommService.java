/*
 * Runs one signed request for the logged-in user on a new thread and hands the outcome back on the
 * main thread. request can show a progress dialog, builds the query in parameter, calls the shared
 * passport URL, and chooses between onNext and onError from the reply's ret field. Subclasses
 * supply onNext, while onError shows a toast unless it is overridden. Each call to getUserInfo or
 * postIssue starts its own thread and reads the same params map again.
 */
package com.eltator.mobile.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.statistics.util.ToastUtils;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request of the logged-in user (recharge records, customer-service issues) whose "do" and
 * other fields are in params. It runs on its own thread; the reply, read into a T, goes to onNext
 * on the main thread, and a failure or a refusal goes to onError.
 */
public abstract class CommService<T> extends BaseService {

    private static final String SERVICE_URL = "https://sdk.example/user/sdk_passport.php";

    private final Context mContext;
    private final Class<T> mType;
    private final boolean mShowProgress;
    private final Map<String, Object> mParams;
    /**
     * This Handler is tied to the main looper, so the posted callback runs on the UI thread no
     * matter which thread built this object.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CommService(Context context, Class<T> type, Map<String, Object> params) {
        this(context, type, false, params);
    }

    /** showProgress: a progress dialog is shown on context (an Activity) while the request runs. */
    public CommService(Context context, Class<T> type, boolean showProgress, Map<String, Object> params) {
        mContext = context;
        mType = type;
        mShowProgress = showProgress;
        mParams = params;
    }

    protected abstract void onNext(T result);

    protected void onError(String msg) {
        ToastUtils.toastShow(mContext, msg);
    }

    /** Asks for the user's data (GET). */
    public void getUserInfo() {
        request(HttpUtility.HttpMethod.GET);
    }

    /** Sends the user's issue request (POST). */
    public void postIssue() {
        request(HttpUtility.HttpMethod.POST);
    }

    private void request(final HttpUtility.HttpMethod method) {
        // The dialog is built and shown on the calling thread before the worker starts, so when
        // showProgress is true this must run on the main thread.
        final CustProgressDialog dialog = mShowProgress
                ? new CustProgressDialog(mContext, RR.style.tw_LoginDialog, mContext.getString(RR.string.tw_is_loading)) : null;
        if (dialog != null) {
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                T bean = null;
                String error;
                try {
                    HttpCallResult result = callHttpRequestAndResponse(SERVICE_URL, "utf8", parameter(), method);
                    transformsException(result);
                    JSONObject reply = new JSONObject(result.result);
                    // ret 1 means success and msg is ignored. Any other ret, including a missing
                    // one (optInt gives 0), makes msg the error, and msg is an empty string when
                    // the reply has none.
                    error = reply.optInt("ret") == 1 ? null : reply.optString("msg");
                    if (error == null) {
                        bean = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(mType), result.result);
                    }
                } catch (Exception e) {
                    // String.valueOf keeps msg non-null even when the exception has no message, so
                    // a failure can never reach onNext.
                    error = String.valueOf(e.getMessage());
                }
                final T result = bean;
                final String msg = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before either callback runs, and it is null when
                        // no progress was requested.
                        CommonFunctionUtils.cancelDialog(dialog);
                        if (msg == null) {
                            onNext(result);
                        } else {
                            onError(msg);
                        }
                    }
                });
            }
        }).start();
    }

    private String parameter() throws Exception {
        long time = System.currentTimeMillis();
        // The sign is the MD5 of the formatted app-id string with the millisecond time appended,
        // so it changes with every request.
        String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY", TwBaseInfo.gAppId) + time);
        StringBuilder parameter = new StringBuilder("sign=" + sign + "&time=" + time + "&os=android&appid=" + TwBaseInfo.gAppId
                + "&uid=" + TwUserInfo.getInstance().getUid() + "&phpsessid=" + TwUserInfo.getInstance().getToken());
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            // Only the values are URL-encoded; keys are sent as written, and a null value is sent
            // as the text null.
            parameter.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
        }
        return parameter.toString();
    }
}
