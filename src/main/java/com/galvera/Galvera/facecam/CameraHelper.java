/*
 * Chooses and opens a camera, preferring a front one, and picks the supported size closest in
 * pixel count to 640x480 for preview or recording; the CameraInfo the caller passes is filled in
 * as a side result.
 */
package com.galvera.Galvera.facecam;

import android.hardware.Camera;

import java.util.List;

/**
 * Opens the face camera and picks its sizes for FaceCam.
 */
final class CameraHelper {

    /**
     * Opens the first front camera, else the first camera, and fills info with its data. Null when
     * there is no camera or it cannot be opened.
     */
    static Camera openCamera(Camera.CameraInfo info) {
        int count = Camera.getNumberOfCameras();
        int chosen = -1;
        // The chosen < 0 test ends the scan at the first front camera, so info keeps that camera's
        // data.
        for (int i = 0; i < count && chosen < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                chosen = i;
            }
        }
        // With no front camera the loop leaves info holding the last camera scanned, so camera 0's
        // info is read again; for example, two back cameras leave camera 1's data in info until
        // this refill.
        if (chosen < 0 && count > 0) {
            chosen = 0;
            Camera.getCameraInfo(0, info);
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable,
            // which becomes null here.
            return chosen < 0 ? null : Camera.open(chosen);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The supported size nearest to 640x480 in area, from the preview sizes or the video sizes
     * (the preview sizes when the camera lists no separate video sizes).
     */
    static Camera.Size chooseSize(Camera camera, boolean preview) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = preview ? null : parameters.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            // This measures distance in pixel count from 307200: 720x480 is off by 38400 and
            // 352x288 by 205824, so 720x480 wins; the strict < keeps the earlier size on ties.
            if (Math.abs(size.width * size.height - 640 * 480) < Math.abs(best.width * best.height - 640 * 480)) {
                best = size;
            }
        }
        return best;
    }
}
