/*
 * Lets FaceCam run stopPreview on the UI thread when ending a session.
 */
package com.galvera.Galvera.facecam;

final class StopPreviewTask implements Runnable {
    final FaceCam owner;

    StopPreviewTask(FaceCam faceCam) {
        this.owner = faceCam;
    }

    @Override
    public final void run() {
        this.owner.stopPreview();
    }
}
