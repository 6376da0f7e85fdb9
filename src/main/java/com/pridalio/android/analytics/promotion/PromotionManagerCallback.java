package com.pridalio.android.analytics.promotion;

import com.pridalio.android.analytics.common.network.RequestOperation.IOnCompleteListener;
import com.pridalio.android.analytics.common.utils.Tracer;

/**
 * Completion listener for an execute_promotion request. It only logs the request id and the
 * response body.
 */
class PromotionManagerCallback implements IOnCompleteListener<String> {
    final PromotionManager$1 outer;

    PromotionManagerCallback( PromotionManager$1 outerInstance ) {
        outer = outerInstance;
    }

    @Override
    public void onComplete(String aData) {
        Tracer.debug("PromotionManager", "execute_promotion success " + outer.val$requestData.getId() + " " + aData);
    }
}
