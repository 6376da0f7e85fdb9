/*
 * Starts the mixer through AudioPlayer.init in stereo, then again in mono, and checks that the
 * second start leaves the first mixer thread finished and a new one running. After that, release
 * must end that thread and clear isRunning. The join bounds that wait to 5 seconds, and the
 * 20-second timeout fails the test rather than letting a stuck thread hang the run.
 */
package com.solmerex.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest {
    @Test(timeout = 20000)
    public void mixerStartsStopsAndStartsAgain() throws InterruptedException {
        AudioPlayer.init(RuntimeEnvironment.getApplication(), 44100, 2);
        assertTrue(AudioMixer.isRunning());
        Thread first = AudioMixer.thread;
        assertTrue(first.isAlive());

        // A second start (GameScene starts the mixer again in mono) waits for the first thread.
        AudioPlayer.init(RuntimeEnvironment.getApplication(), 44100, 1);
        assertFalse(first.isAlive());
        assertTrue(AudioMixer.thread.isAlive());

        Thread second = AudioMixer.thread;
        AudioPlayer.release();
        second.join(5000);
        assertFalse(second.isAlive());
        assertFalse(AudioMixer.isRunning());
    }
}
