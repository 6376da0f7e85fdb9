// Stand-in for the pridalio analytics SDK's front class: the campaign listener type that the promotion
// code calls back, and the push intent that GcmIntentService opens. Nothing registers a push intent
// here, so a push opens the app's launch intent.
package com.pridalio.android.analytics;

import android.content.Intent;

import com.pridalio.android.analytics.exception.CampaignException;

import java.util.List;

public class GameAnalytics {
    /** Told about campaign overlays and missions; each entry of a mission list is "customKey|customValue". */
    public interface CampaignListener {
        void onMissionComplete(List<String> missions);

        void onCampaignVisibilityChanged(String adspace, boolean visible);

        void onCampaignLoadFail(String adspace, CampaignException exception);

        void onCampaignLoadSuccess(String adspace);

        void onCampaignClick(String landingUrl);
    }

    public static Intent getPushIntent() {
        return null;
    }
}
