// Stand-in for the AdColony SDK's availability listener (not served here).
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
