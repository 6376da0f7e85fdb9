package com.alrevio.tennisstar.mainmenu.galvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalveraManagerTest {
    @Test
    public void startThenStopRecordingReachesTheListenerAndSharesTheVideo() {
        GalveraManager manager = GalveraManager.getInstance();
        int[] uploads = {0};
        manager.setUploadListener(() -> uploads[0]++);
        manager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(manager.isRecordingEnabled());

        manager.startRecording();
        assertTrue(manager.isRecording());
        manager.stopRecording();
        assertFalse(manager.isRecording());
        // The stop reached the manager, which opened sharing: the video was uploaded once.
        assertEquals(1, uploads[0]);
        assertFalse(manager.canShowSharing());
    }
}
