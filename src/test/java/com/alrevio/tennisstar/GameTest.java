/*
 * Drives the whole game through GameDriver, which starts the activity and advances frames and
 * touches. It checks three paths from launch: reaching the title menu, honouring a stored
 * orientation, and playing a match by taps until the result screen. Each test builds its own
 * driver, and the @After method closes it.
 */
package com.alrevio.tennisstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.solmerex.storage.FileStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.FileStore;

/** The game as MainActivity starts it, played through frames and touches. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private GameDriver game;

    @After
    public void close() {
        if (game != null) game.close();
    }

    @Test
    public void startReachesTitleMenuOnStage() throws Exception {
        game = new GameDriver();
        game.frames(60);
        assertTrue(game.scene.getStage().getChildByTag(40000) instanceof SimpleMenu);
    }

    @Test
    public void storedOrientationSetsLogicalSizeAtStart() throws Exception {
        // FileStore is pointed at the application's files so saveLocal writes where the next start
        // reads. Clearing the instance then forces GameDriver to load the value from disk rather
        // than from memory.
        FileStore.setStorage(new FileStorage(RuntimeEnvironment.getApplication()));
        OptionSave.getInstance().setOrientation(1);
        OptionSave.getInstance().saveLocal();
        OptionSave.getInstance().clearInstance();
        game = new GameDriver();
        assertEquals(1280, game.scene.getWidth());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.activity.getRequestedOrientation());
    }

    @Test
    public void matchPlayedByTouchesFromTitleToResult() throws Exception {
        game = new GameDriver();
        game.frames(60);
        game.tap(400, 640);
        assertNull(game.find(SimpleMenu.class));
        // Each round is a tap and 50 frames, capped at 200 rounds, so a match that never ends
        // fails at the assertion below instead of hanging.
        for (int i = 0; i < 200 && game.find(HomeScreen.class) == null; i++) {
            game.tap(400, 640);
            game.frames(50);
        }
        assertNotNull(game.find(HomeScreen.class));
        // Records are reset and then reloaded from file, so a count of 1 proves the match's result
        // reached storage.
        GameRecords.getInstance().reset();
        new SaveManager().loadFromFile();
        assertEquals(1, GameRecords.getInstance().getGamePlayCount());
    }
}
