package com.eltator.mobile.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.utils.UtilCom;

public class Util {

    private static final long DOUBLE_CLICK_MS = 500;
    private static long lastClickTime;

    /**
     * The device id sent to the server: the telephony device id, or the Android id when that cannot be read.
     */
    public static String getDeviceParams(Context context) {
        String imei = PhoneBaseInfoHelper.getIMEI(context);
        if (imei.length() > 0) {
            return imei;
        }
        return UtilCom.getOnlyDevice(context);
    }

    /**
     * The manifest meta-data value under name as text (aapt may store numbers as Integer), or null.
     */
    public static String getStringFromMateData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the previous call came less than DOUBLE_CLICK_MS ago.
     */
    public static synchronized boolean isFastDoubleClick(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static class DensityUtil {

        public static int dip2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class GetScreenParams {

        public static int getHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
