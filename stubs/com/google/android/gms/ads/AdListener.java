// Stand-in for AdMob's AdListener (play-services-ads, served only as an AAR): the callbacks of a
// banner or interstitial, empty until overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
