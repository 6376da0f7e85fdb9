/*
 * Sends progress and reward events to the analytics tracker, all in the "Trace" category. Each
 * method fixes the action name and builds the label as "Lv" followed by the level, so level 12
 * gives "Lv12".
 */
package com.alrevio.tennisstar.mainmenu.trace;

import com.solmerex.analytics.AnalyticsTracker;

/**
 * Game progress and rewards passed on to analytics as "Trace" events, labelled with the player's
 * level where the caller gives it.
 */
public class TraceReporter {

    public static void traceFreeGiftCoin(int coins, int level) {
        AnalyticsTracker.trackEvent("Trace", "FreeGiftCoin", "Lv" + level, coins);
    }

    public static void traceAdsCoin(int coins, int level) {
        AnalyticsTracker.trackEvent("Trace", "AdsCoin", "Lv" + level, coins);
    }

    /** The coins a match paid. */
    public static void traceCoinGain(int coins, int level) {
        AnalyticsTracker.trackEvent("Trace", "CoinGain", "Lv" + level, coins);
    }

    public static void traceAdsPet(int level) {
        AnalyticsTracker.trackEvent("Trace", "AdsPet", "Lv" + level);
    }

    public static void traceLevelUp(int level) {
        AnalyticsTracker.trackEvent("Trace", "LevelUp", "Lv" + level);
    }

    public static void traceGameStart() {
        // Start and end events carry no label and pass null where the other methods pass the
        // level.
        AnalyticsTracker.trackEvent("Trace", "GameStart", null);
    }

    public static void traceGameEnd() {
        AnalyticsTracker.trackEvent("Trace", "GameEnd", null);
    }

    /**
     * kind 0 is the coin ad and 1 the pet ad; adId is the network that showed it.
     */
    public static void traceAdReward(int kind, int adId, int level) {
        // The kind is joined onto the action name, so kind 1 reports as "AdReward1", with adId as
        // the event value.
        AnalyticsTracker.trackEvent("Trace", "AdReward" + kind, "Lv" + level, adId);
    }
}
