// Stand-in for the Galvera SDK's core: it holds the activity and listener given to initGalvera and
// passes SDK events on to the listener.
package com.galvera.Galvera.communication;

import android.app.Activity;
import android.content.Context;

import com.galvera.Galvera.IGalveraListener;

public final class GalveraMain {
    private static Activity activity;
    private static IGalveraListener listener;

    public static void init(IGalveraListener galveraListener, Activity galveraActivity) {
        listener = galveraListener;
        activity = galveraActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity.getApplicationContext();
    }

    public static IGalveraListener getListener() {
        return listener;
    }

    public static void sendEvent(EventType type, Object[] args) {
        if (type == EventType.FACECAM_SESSION_STARTED)
            listener.onGalveraFaceCamSessionStarted();
        else
            listener.onGalveraFaceCamSessionStopped();
    }
}
