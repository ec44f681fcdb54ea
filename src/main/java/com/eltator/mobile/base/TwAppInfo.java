package com.eltator.mobile.base;

import android.app.Activity;
import android.content.Context;

/**
 * What the game hands the SDK at start: its activity, context, app id, app key and SDK version.
 * Kept through UtilCom.setInfo and read back with UtilCom.getInfo.
 */
public class TwAppInfo {

    private Activity activity;
    private Context ctx;
    private String appId;
    private String appKey;
    private String sdkVersion;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
