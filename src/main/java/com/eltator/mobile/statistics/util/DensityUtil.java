/*
 * Gives the screen width and height in pixels; width reads the activity's display metrics here,
 * and height goes through Util.GetScreenParams.
 */
package com.eltator.mobile.statistics.util;

import android.app.Activity;

/**
 * Screen size in pixels.
 */
public class DensityUtil {

    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeiht(Activity activity) {
        return Util.GetScreenParams.getHeight(activity);
    }
}
