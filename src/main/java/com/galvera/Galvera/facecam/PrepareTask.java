/*
 * Carries a FaceCam into a Runnable so its startPreview can run on another thread.
 */
package com.galvera.Galvera.facecam;

/**
 * Runs startPreview on the thread that prepareAsync starts, so the camera opens off the UI thread.
 */
final class PrepareTask implements Runnable {
    final FaceCam owner;

    PrepareTask(FaceCam faceCam) {
        this.owner = faceCam;
    }

    @Override
    public final void run() {
        this.owner.startPreview();
    }
}
