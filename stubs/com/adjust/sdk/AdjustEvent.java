// Stand-in for the Adjust SDK (an ad-attribution service; not served by Maven Central): events are
// accepted and kept in memory; getAdid() answers null until an attribution id is set (adid).
package com.adjust.sdk;

public class AdjustEvent {
    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
