/*
 * Keeps static state for the SDK: the game's TwAppInfo set through setInfo, and two logging
 * switches that stay off until set. The other methods are thin wrappers over Build fields,
 * Settings.Secure, AppInfoUtils, PhoneBaseInfoHelper and StringHelper. Nothing here is
 * synchronized.
 */
package com.eltator.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.net.status.TwBaseInfo;

/**
 * Holds the game's TwAppInfo for the whole SDK, plus small device helpers.
 */
public class UtilCom {

    /**
     * Null until setInfo is called; one value is shared by every caller in the process.
     */
    private static TwAppInfo info;
    private static boolean isOpenlogToServer = false;
    private static boolean isOpenBuglyLog = false;

    public static TwAppInfo getInfo() {
        return info;
    }

    public static void setInfo(TwAppInfo appInfo) {
        info = appInfo;
    }

    /**
     * Resource id by type and name, 0 when the app has none; needs TwBaseInfo.gContext.
     */
    public static int getIdByName(String type, String name) {
        return AppInfoUtils.getStaticId(type, name);
    }

    public static String getAppName() {
        return AppInfoUtils.getAppName(TwBaseInfo.gContext);
    }

    public static String getCurrentNetworkType(Activity activity) {
        return PhoneBaseInfoHelper.getNetWorkType(activity);
    }

    /**
     * The release name of the system, not the API level.
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The Android id of the device.
     */
    public static String getOnlyDevice(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static boolean isIsOpenlogToServer() {
        return isOpenlogToServer;
    }

    public static void setIsOpenlogToServer(boolean open) {
        isOpenlogToServer = open;
    }

    public static void setIsOpenBuglyLog(boolean open) {
        isOpenBuglyLog = open;
    }

    /**
     * Same as StringHelper.isBlank, so text of blanks only also counts as null.
     */
    public static boolean isStringNull(String str) {
        return StringHelper.isBlank(str);
    }

    /**
     * Shows a message box with an OK button over the game's activity.
     */
    public static void showMessage(final String title, final String message) {
        // Needs setInfo to have been called with an info whose activity is set, since both are
        // dereferenced here.
        final Activity activity = info.getActivity();
        // The dialog is built on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
