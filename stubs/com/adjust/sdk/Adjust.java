// Stand-in for the Adjust SDK (an ad-attribution service): events are
// accepted and dropped; getAdid() answers null (no attribution server answers here).
package com.adjust.sdk;

public final class Adjust {
    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static String getAdid() {
        return null;
    }
}
