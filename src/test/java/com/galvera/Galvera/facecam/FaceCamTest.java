/*
 * Checks when FaceCam's preview runs. The test registers a front camera at index 0 and a texture
 * id of 5 for the native bridge to report. Starting the preview does nothing until the camera is
 * enabled. After that, pause stops the preview and resume starts it again.
 */
package com.galvera.Galvera.facecam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;

import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.galvera.Galvera.communication.GalveraNativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class FaceCamTest {
    @Test
    public void previewStartsOnlyWhenEnabledAndStopsOnPause() {
        GalveraManager.getInstance().initialize(Robolectric.buildActivity(Activity.class).setup().get());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The native renderer's camera texture.
        GalveraNativeBridge.setInt("faceCamGetTextureId", 5);

        // The first start happens before setEnabled(true), so the preview must stay stopped.
        FaceCam faceCam = new FaceCam();
        faceCam.startPreviewOnUiThread();
        assertFalse(faceCam.isPreviewRunning());
        faceCam.setEnabled(true);
        faceCam.startPreviewOnUiThread();
        assertTrue(faceCam.isPreviewRunning());

        faceCam.pause();
        assertFalse(faceCam.isPreviewRunning());
        faceCam.resume();
        assertTrue(faceCam.isPreviewRunning());
    }
}
