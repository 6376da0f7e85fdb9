// Stand-in for the AdColony SDK (not served here), with no ad server: every zone that is
// configured holds a video ad, and an availability listener hears so when it is added.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {
    static final Set<String> readyZones = new HashSet<>();

    public static void configure(Activity activity, String options, String appId, String... zoneIds) {
        readyZones.clear();
        readyZones.addAll(Arrays.asList(zoneIds));
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        for (String zone : readyZones) listener.onAdColonyAdAvailabilityChange(true, zone);
    }

    /**
     * Empty here; the AdColony SDK uses pause and resume to follow the activity's lifecycle.
     */
    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
