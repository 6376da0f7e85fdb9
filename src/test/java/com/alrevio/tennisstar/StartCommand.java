package com.alrevio.tennisstar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command (not part of the test run): starts the game, prints the scene, then plays
 * the script in the system property "script" and prints the scene after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    @Test
    public void start() throws Exception {
        GameDriver game = new GameDriver();
        System.out.print(game.describe());
        game.run(System.getProperty("script", "frames 60"), System.out);
        game.close();
    }
}
