// Stand-in for the analytics SDK's campaign tracing, which reports to the analytics server. There is
// no such server here, so each trace is logged.
package com.pridalio.android.analytics.common;

import com.pridalio.android.analytics.common.utils.Tracer;

public class Analytics {
    public static void traceCampaignAchievement(String campaignId) {
        trace("achievement", campaignId);
    }

    public static void traceCampaignReward(String campaignId) {
        trace("reward", campaignId);
    }

    public static void traceCampaignExposure(String campaignId) {
        trace("exposure", campaignId);
    }

    public static void traceCampaignClick(String campaignId) {
        trace("click", campaignId);
    }

    static void trace(String event, String campaignId) {
        Tracer.info("Analytics", "campaign " + event + " " + campaignId);
    }
}
