// Stand-in for the AdColony SDK's ad (not served here): its zone, and whether it was cut short.
package com.jirbo.adcolony;

public class AdColonyAd {
    private final String zoneId;
    boolean played;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean canceled() {
        return !played;
    }
}
