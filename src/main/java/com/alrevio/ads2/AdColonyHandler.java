/*
 * Wraps the AdColony video SDK for the slots in an AdSlots table. Show requests are queued through
 * SlotQueue, and SDK callbacks become events on an AdEventQueue. requestAd records the zone and
 * queues code 1. flush forwards pending reporter events, then SlotQueue dispatches the entry to
 * show, which plays the ad if ready or reports a failure. Start, finish and availability callbacks
 * then report, with zone ids mapped back from AdColony zone names and falling back to the last
 * requested zone.
 */
package com.alrevio.ads2;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.alrevio.ads.AdEventListener;
import com.alrevio.ads.AdEventQueue;
import com.alrevio.ads.AdSlots;
import com.alrevio.game.Logger;


public class AdColonyHandler extends SlotQueue implements AdColonyAdAvailabilityListener, AdColonyAdListener {
    private AdSlots zones;
    private AdEventQueue reporter;
    private Activity activity;
    /**
     * Id of the zone from the latest requestAd; used as the event's zone when a callback carries
     * no usable zone name.
     */
    private int requestedZone;
    /**
     * Cleared by requestAd and set once playback starts, so a finish callback with a null ad can
     * still tell whether anything played.
     */
    private boolean adStarted;
    private boolean rewarded;

    public AdColonyHandler(Activity activity, AdSlots zones, AdEventListener listener, String version) {
        this.activity = activity;
        this.reporter = new AdEventQueue(listener);
        this.zones = zones;

        // Only one or two zones are passed to AdColony.configure
        Logger.log("Ad", "AdColonyHandler() version = " + version + ", ZoneCount = " + zones.getCount());
        // Zone counts other than 1 or 2, including 0, only log a message and never call configure,
        // while the availability listener below is still registered.
        if (zones.getCount() == 1)
            AdColony.configure(this.activity, "version:" + version + ",store:google",
                               zones.getAppId(),
                               zones.getName(0)
            );
            else
        if (zones.getCount() == 2)
            AdColony.configure(this.activity, "version:" + version + ",store:google",
                               zones.getAppId(),
                               zones.getName(0),
                               zones.getName(1)
            );
        else
            Logger.log("Ad", "AdColonyHandler() Zone ID가 3개 이상!! AdColonyHandler에 추가 해야함.");

        AdColony.addAdAvailabilityListener(this);
    }


    @Override
    public void clear() {
        Logger.log("Ad", "AdColonyHandler.release()");
        activity = null;
        // super.clear runs last and nulls the SlotQueue arrays, so no add or flush may follow this
        // call.
        if (reporter != null) {reporter.release(); reporter = null;}
        if (zones != null) {zones.clear(); zones = null;}
        super.clear();
    }


    @Override
    public void flush() {
        if (reporter != null) reporter.flush();
        super.flush();
    }


    public void onPause() {
        Logger.log("Ad", "AdColonyHandler.onPause()");
        AdColony.pause();
    }


    public void onResume() {
        Logger.log("Ad", "AdColonyHandler.onResume()");
        AdColony.resume(activity);
    }


    public void requestAd(int type) {
        requestedZone = type;
        adStarted = false;
        // The play is deferred: it only happens when flush dispatches this code-1 entry to show.
        add(1, requestedZone);
    }


    @Override
    public void show(int zoneId) {
        String zoneName = zones.getNameById(zoneId);
        AdColonyVideoAd ad = new AdColonyVideoAd(zoneName).withListener(this);
        if (ad.isReady()) {
            ad.show();
        } else {
            // A zone that is not ready is reported at once with codes 1 and 2 and false; no retry
            // is queued.
            if (reporter != null) reporter.add(1, 2, zoneId, false);
        }
    }


    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        Logger.log("Ad", "AdColonyHandler.onAdColonyAdStarted()");
        adStarted = true;
        if (ad != null) Logger.log("Ad", "AdColonyHandler.onAdColonyAdStarted() ad.getZoneID() = " + ad.getZoneID());
    }


    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        Logger.log("Ad", "AdColonyHandler.onAdColonyAdAttemptFinished()");
        // Example: with requestedZone 3 and a null ad, the event goes out for zone 3 and rewarded
        // equals adStarted.
        int zoneId = requestedZone;
        if (ad != null) {
            if (zones != null) zoneId = zones.getIdByName(ad.getZoneID());
            // A finished ad that was not canceled counts as rewarded.
            rewarded = (ad.canceled() == false);
        } else {
            rewarded = adStarted;
        }
        if (reporter != null) reporter.add(1, 2, zoneId, rewarded);
    }


    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneName) {
        Logger.log("Ad", "AdColonyHandler.onAdColonyAdAvailabilityChange() : " + available + ", " + zoneName);
        int zoneId = requestedZone;
        // A null zone name, or zones already cleared, keeps the last requested zone id.
        if ((zoneName != null) && (zones != null)) zoneId = zones.getIdByName(zoneName);
        if (reporter != null) reporter.add(1, 1, zoneId, available);
    }
}
