// Stand-in for the Chartboost SDK (not served here), with no ad server: a location that is asked
// to cache gets an interstitial at once and keeps one; showing it runs the delegate's display,
// close and dismiss callbacks at once, so no interstitial stays on screen to take the back key.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };

    /**
     * In this stub, starting and the lifecycle calls do nothing, whereas the real SDK starts its
     * session here and follows the activity through them.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        if (delegate.shouldRequestInterstitial(location)) {
            cached.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!hasInterstitial(location)) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayInterstitial(location)) {
            delegate.didDisplayInterstitial(location);
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
        }
    }
}
