// Stand-in for the promotion SDK's pending show requests by adspace key. The SDK's own API fills it,
// and that API is not here, so PromotionUIBuilder only takes requests out of it.
package com.pridalio.android.analytics.promotion.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PromotionOperationMap {
    static final PromotionOperationMap sInstance = new PromotionOperationMap();

    final Map<String, PromotionOperation> mOperations = new ConcurrentHashMap<String, PromotionOperation>();

    public static PromotionOperationMap getInstance() {
        return sInstance;
    }

    public PromotionOperation remove(String key) {
        return mOperations.remove(key);
    }
}
