// Stand-in for Unity Ads 1.x (the SDK is not served here), with no ad server: init fetches the ads
// at once and tells the listener; showing plays the zone's video through at once (show, started,
// completed unskipped, hide).
package com.unity3d.ads.android;

import android.app.Activity;

public final class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean fetched;
    private static String zone;

    /**
     * Empty here; in Unity Ads 1.x this hands the SDK the activity that now shows ads.
     */
    public static void changeActivity(Activity activity) {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        fetched = true;
        listener.onFetchCompleted();
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    public static boolean canShow() {
        return fetched;
    }

    public static void show() {
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zone, false);
        listener.onHide();
    }
}
