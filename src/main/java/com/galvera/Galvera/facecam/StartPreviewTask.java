/*
 * Lets FaceCam run startPreview on the UI thread through runOnUiThread.
 */
package com.galvera.Galvera.facecam;

final class StartPreviewTask implements Runnable {
    final FaceCam owner;

    StartPreviewTask(FaceCam faceCam) {
        this.owner = faceCam;
    }

    @Override
    public final void run() {
        this.owner.startPreview();
    }
}
