package com.eltator.mobile.log;

/**
 * The SDK's logger. Every call goes on to android.util.Log; the one-argument forms log under
 * the tag "eltator".
 */
public class Log {

    private static final String TAG = "eltator";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
