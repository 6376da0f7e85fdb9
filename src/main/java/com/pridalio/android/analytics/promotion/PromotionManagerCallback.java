/*
 * Completion listener for a promotion request that only logs, under the "PromotionManager" tag,
 * the request id it was built with together with the returned string.
 */
package com.pridalio.android.analytics.promotion;

import com.pridalio.android.analytics.common.network.RequestOperation.IOnCompleteListener;
import com.pridalio.android.analytics.common.utils.Tracer;

class PromotionManagerCallback implements IOnCompleteListener<String> {
    final String requestId;

    PromotionManagerCallback( String requestId ) {
        this.requestId = requestId;
    }

    @Override
    public void onComplete(String aData) {
        Tracer.debug("PromotionManager", "execute_promotion success " + requestId + " " + aData);
    }
}
