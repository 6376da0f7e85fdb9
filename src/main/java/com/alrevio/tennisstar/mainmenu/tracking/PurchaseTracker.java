package com.alrevio.tennisstar.mainmenu.tracking;

import com.solmerex.analytics.AnalyticsTracker;

/**
 * Coin spending passed on to analytics as "Trace" events.
 */
public class PurchaseTracker {

    /**
     * footer names the item's kind and item the item; cost is in coins.
     */
    public static void traceLotteryConsumption(String footer, String item, int cost, int level) {
        AnalyticsTracker.trackEvent("Trace", "Lottery", footer + " " + item + " Lv" + level, cost);
    }
}
