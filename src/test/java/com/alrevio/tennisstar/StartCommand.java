/*
 * Runs a scripted game session under Robolectric from the command line. It sets the device's
 * automatic time setting, builds a GameDriver and prints its first scene. It then plays the script
 * property through the driver and closes it.
 */
package com.alrevio.tennisstar;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command (not part of the test run): starts the game, prints the scene, then plays
 * the script in the system property "script" and prints the scene after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    @Test
    public void start() throws Exception {
        // The device's automatic time setting, off unless -DautoTime=1 (the free present needs it on).
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME,
                Integer.getInteger("autoTime", 0));
        GameDriver game = new GameDriver();
        System.out.print(game.describe());
        // Without a script property the default script is the single step "frames 60", so a bare
        // start still prints one more scene after the opening one.
        game.run(System.getProperty("script", "frames 60"), System.out);
        game.close();
    }
}
