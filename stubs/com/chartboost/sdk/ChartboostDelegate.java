// Stand-in for the Chartboost SDK's delegate (the SDK is not served here): the interstitial
// callbacks that Chartboost makes; each location may be requested and shown unless overridden.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBImpressionError error) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }
}
