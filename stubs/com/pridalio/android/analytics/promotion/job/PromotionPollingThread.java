// Stand-in for the promotion SDK's polling thread, which fetches promotion data from the promotion
// server. There is no server here, so it only holds the state that PromotionManager and the
// polling listener share: the lock, the polling interval (seconds), the wakeup flag, and whether the
// network has answered.
package com.pridalio.android.analytics.promotion.job;

public class PromotionPollingThread {
    final Object mLock = new Object();
    int pollingInterval;
    boolean mWakeup;
    private volatile boolean mNetworkStable;

    void setNetworkStable() {
        mNetworkStable = true;
    }

    public boolean isNetworkStable() {
        return mNetworkStable;
    }

    /** Asks for a fetch now: sets the wakeup flag and wakes whoever waits on the lock. */
    public void wakeup() {
        synchronized (mLock) {
            mWakeup = true;
            mLock.notifyAll();
        }
    }
}
