/*
 * Sends the FACECAM_SESSION_STARTED event with no arguments; startPreview posts it to the UI
 * thread once the preview is running.
 */
package com.galvera.Galvera.facecam;

import com.galvera.Galvera.communication.EventType;
import com.galvera.Galvera.communication.GalveraMain;

final class SessionStartedTask implements Runnable {
    final FaceCam owner;

    SessionStartedTask(FaceCam faceCam) {
        this.owner = faceCam;
    }

    @Override
    public final void run() {
        GalveraMain.sendEvent(EventType.FACECAM_SESSION_STARTED, new Object[0]);
    }
}
