package com.eltator.mobile.utils;

import android.content.Context;

/**
 * Puts and removes string entries in the SDK's preference store (the one ImageUtils keeps).
 */
public class TwSPUtils {

    public static void put(Context context, String key, String value) {
        ImageUtils.setSharePreferences(context, key, value);
    }

    public static void remove(Context context, String key) {
        ImageUtils.getPreferences(context).edit().remove(key).apply();
    }
}
