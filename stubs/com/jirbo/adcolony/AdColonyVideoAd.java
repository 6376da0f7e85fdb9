// Stand-in for the AdColony SDK's video ad (not served here): showing a ready zone's video plays it
// through at once (started, then finished); an unready zone's attempt finishes cancelled.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyVideoAd withListener(AdColonyAdListener adListener) {
        listener = adListener;
        return this;
    }

    public boolean isReady() {
        return AdColony.readyZones.contains(getZoneID());
    }

    public void show() {
        played = isReady();
        if (listener == null) return;
        if (played) listener.onAdColonyAdStarted(this);
        listener.onAdColonyAdAttemptFinished(this);
    }
}
