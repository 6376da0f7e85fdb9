// Stand-in for the Vungle SDK's event listener (not served here).
package com.vungle.publisher;

public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdEnd(boolean wasCallToActionClicked);

    void onAdPlayableChanged(boolean isAdPlayable);
}
