// Stand-in for the Adjust SDK (an ad-attribution service; not served by Maven Central): events are
// accepted and kept in memory; getAdid() answers null until an attribution id is set (adid).
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
    public static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();
    /** The attribution id; no attribution server answers here, so it stays null unless set. */
    public static String adid;

    private Adjust() {
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static String getAdid() {
        return adid;
    }
}
