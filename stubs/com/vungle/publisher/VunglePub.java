// Stand-in for the Vungle SDK (not served here), with no ad server: once initialised it holds a
// playable ad, and listeners hear so when they are set; playing it runs the start, a completed
// view and the end at once.
package com.vungle.publisher;

import android.content.Context;

public final class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private static final int VIDEO_MILLIS = 15000;

    private EventListener[] listeners = new EventListener[0];
    private boolean playable;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        playable = true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
        for (EventListener l : listeners) l.onAdPlayableChanged(playable);
    }

    public void clearEventListeners() {
        listeners = new EventListener[0];
    }

    /**
     * Empty here; the Vungle SDK expects this from the activity's own onPause and onResume to
     * track its lifecycle.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        for (EventListener l : listeners) {
            l.onAdStart();
            l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
            l.onAdEnd(false);
        }
    }
}
