/*
 * Handles a successful promotion poll response by first marking the network stable. Then, while
 * holding the polling thread's lock, it hands the response to the UI builder and clears the
 * pending show operation. Whatever happens there, the finally block fixes up the interval, clears
 * the wake flag and wakes the threads waiting on that lock.
 */
package com.pridalio.android.analytics.promotion.job;

import com.pridalio.android.analytics.common.network.RequestOperation.IOnCompleteListener;
import com.pridalio.android.analytics.common.results.exceptions.NEAFlatException;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

class PromotionPollingCompleteListener implements IOnCompleteListener<String> {
    final PromotionPollingThread pollingThread;

    PromotionPollingCompleteListener(PromotionPollingThread thread) {
        pollingThread = thread;
    }

    @Override
    public void onComplete(String aResult) {
        Tracer.debug("PromotionPollingThread", "=> response promotion : " + aResult);

        pollingThread.setNetworkStable();

        synchronized (pollingThread.mLock) {
            try {
                PromotionUIBuilder.getInstance().addPromotionData(aResult);
                PromotionUICache.getInstance().cleanUpPendingShowOperation();
            } catch (NEAFlatException e) {
                e.printStackTrace();
            } finally {
                // A zero interval is replaced with 300 so the next wait is not zero; any other
                // value is kept.
                if (pollingThread.pollingInterval == 0) {
                    pollingThread.pollingInterval = 300;
                }

                pollingThread.mWakeup = false;

                // notifyAll needs the caller to own mLock, which the enclosing synchronized block
                // provides.
                pollingThread.mLock.notifyAll();
            }
        }

        Tracer.debug("PromotionPollingThread", String.format("promotion fetch success.. length:%d polling:%d", aResult.length(), pollingThread.pollingInterval));
    }
}
