// Stand-in for the promotion SDK's pending show request, told whether the images of its adspace could
// be had.
package com.pridalio.android.analytics.promotion.view;

public interface PromotionOperation {
    void onFail(String url);

    void onSuccess();
}
