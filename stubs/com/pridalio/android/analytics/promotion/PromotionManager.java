// Stand-in for the promotion SDK's client of the promotion server. There is no promotion server here:
// waking the poller and asking whether the network answered go to the polling thread, and the report
// that a campaign was shown (execute_promotion) completes at once with an empty answer.
package com.pridalio.android.analytics.promotion;

import com.pridalio.android.analytics.promotion.job.PromotionPollingThread;
import com.pridalio.android.analytics.promotion.model.Promotion;

public class PromotionManager {
    static final PromotionManager sInstance = new PromotionManager();

    final PromotionPollingThread mPollingThread = new PromotionPollingThread();

    public static PromotionManager getInstance() {
        return sInstance;
    }

    public void wakeupPollingThread() {
        mPollingThread.wakeup();
    }

    public boolean isNetworkStable() {
        return mPollingThread.isNetworkStable();
    }

    public void notifyCampaignShowToServer(Promotion promotion) {
        new PromotionManagerCallback(String.valueOf(promotion.getPromoId())).onComplete("");
    }
}
