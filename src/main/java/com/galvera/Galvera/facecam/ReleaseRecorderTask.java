/*
 * Wraps FaceCam.releaseRecorder in a Runnable for posting to a thread's queue.
 */
package com.galvera.Galvera.facecam;

/**
 * Runs releaseRecorder when stopRecording posts it to the UI thread.
 */
final class ReleaseRecorderTask implements Runnable {
    final FaceCam owner;

    ReleaseRecorderTask(FaceCam faceCam) {
        this.owner = faceCam;
    }

    @Override
    public final void run() {
        this.owner.releaseRecorder();
    }
}
