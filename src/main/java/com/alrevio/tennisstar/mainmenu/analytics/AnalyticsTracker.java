/*
 * Four static hooks with empty bodies, so calling them in any order, or not at all, has no effect.
 */
package com.alrevio.tennisstar.mainmenu.analytics;

import android.content.Context;

/**
 * The menu's hooks into the analytics session. The game's events go to
 * com.solmerex.analytics.AnalyticsTracker, whose tracker MainActivity sets up and which sends each
 * hit as it comes, so these points have nothing to start, flush or drop.
 */
public class AnalyticsTracker {

    public static void init(Context context, boolean debug) {
    }

    public static void reset() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
