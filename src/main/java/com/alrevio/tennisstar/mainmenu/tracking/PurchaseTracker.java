/*
 * Reports purchases and lottery spending to the analytics tracker under "Trace", joining the
 * item's kind, its name and the level into one label separated by spaces.
 */
package com.alrevio.tennisstar.mainmenu.tracking;

import com.solmerex.analytics.AnalyticsTracker;

/**
 * Spending, in coins or money, passed on to analytics as "Trace" events.
 */
public class PurchaseTracker {

    /**
     * An item bought with money; price is in dollars and goes on as cents.
     */
    public static void tracePurchase(String item, float price, int level) {
        // Math.round on a float gives an int, so a price of 0.99 becomes 99 cents.
        AnalyticsTracker.trackEvent("Trace", "Purchase", item + " Lv" + level, Math.round(price * 100));
    }

    public static void traceCostumePurchase(String footer, String item, float price, int level) {
        AnalyticsTracker.trackEvent("Trace", "CostumePurchase", footer + " " + item + " Lv" + level, Math.round(price * 100));
    }

    /**
     * footer names the item's kind and item the item; cost is in coins.
     */
    public static void traceLotteryConsumption(String footer, String item, int cost, int level) {
        // For example, footer "Pet", item "Dog" and level 3 give the label "Pet Dog Lv3".
        AnalyticsTracker.trackEvent("Trace", "Lottery", footer + " " + item + " Lv" + level, cost);
    }
}
