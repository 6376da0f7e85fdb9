// Stand-in for the Unity Ads 1.x listener (the SDK is not served here).
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onFetchCompleted();

    void onFetchFailed();

    void onHide();

    void onShow();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onVideoStarted();
}
