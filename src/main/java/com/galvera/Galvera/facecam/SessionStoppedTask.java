/*
 * Delivers the facecam session-stopped event from a Runnable, so it fires on whichever thread
 * executes the task.
 */
package com.galvera.Galvera.facecam;

import com.galvera.Galvera.communication.EventType;
import com.galvera.Galvera.communication.GalveraMain;

/**
 * Posted by stopPreview so the stopped event is delivered on the UI thread.
 */
final class SessionStoppedTask implements Runnable {
    final FaceCam owner;

    SessionStoppedTask(FaceCam faceCam) {
        this.owner = faceCam;
    }

    @Override
    public final void run() {
        GalveraMain.sendEvent(EventType.FACECAM_SESSION_STOPPED, new Object[0]);
    }
}
