// Stand-in for the Galvera SDK's session manager: the current session is the last one started.
package com.galvera.Galvera.recording.session;

import android.content.Context;

import java.io.File;

public final class SessionManager {
    private static Session currentSession;
    private static int count;

    public static Session startSession(Context context) {
        currentSession = new Session(new File(context.getCacheDir(), "galvera/session" + (++count)));
        return currentSession;
    }

    public static Session getCurrentSession() {
        return currentSession;
    }
}
