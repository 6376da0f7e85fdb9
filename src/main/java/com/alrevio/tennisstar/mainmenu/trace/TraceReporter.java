package com.alrevio.tennisstar.mainmenu.trace;

import com.solmerex.analytics.AnalyticsTracker;

/**
 * Coin rewards passed on to analytics as "Trace" events, labelled with the player's level.
 */
public class TraceReporter {

    public static void traceFreeGiftCoin(int coins, int level) {
        AnalyticsTracker.trackEvent("Trace", "FreeGiftCoin", "Lv" + level, coins);
    }

    public static void traceAdsCoin(int coins, int level) {
        AnalyticsTracker.trackEvent("Trace", "AdsCoin", "Lv" + level, coins);
    }

    /**
     * kind 0 is the coin ad; adId is the network that showed it.
     */
    public static void traceAdReward(int kind, int adId, int level) {
        AnalyticsTracker.trackEvent("Trace", "AdReward" + kind, "Lv" + level, adId);
    }
}
