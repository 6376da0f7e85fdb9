/*
 * Follows whole matches through their screens: the first-game tutorial, the pause menu, and the
 * home screen after a win. firstGameTeachesTheServeThenTheReturn starts with no save and therefore
 * takes no back press. The other tests use MatchPlay's saved start. awaitTip waits for a tutorial
 * HUD to settle before a test acts on it.
 */
package com.alrevio.tennisstar.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrevio.tennisstar.GameDriver;
import com.alrevio.tennisstar.costume.ResultPopup;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.modeselect.ModeSelectMenu;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.alrevio.tennisstar.tutorial.TutorialScene;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial, pause and the home screen, in matches started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends MatchPlay {
    @Test
    public void firstGameTeachesTheServeThenTheReturn() throws Exception {
        // With no save file this is a first game, so a single tap starts it with no daily reward
        // to close.
        game = new GameDriver();
        game.frames(60);
        game.tap(400, 640);
        stage = game.find(GameStage.class);
        // Both players wear the shared base costume, and each keeps the geometry of every part.
        for (Player player : new Player[] {stage.findActivePlayer(), stage.findOpponent()}) {
            // Every part node of both players' body models must keep at least one vertex.
            assertTrue(Arrays.stream(player.getBodyModel().nodes).allMatch(part -> part.vertexCount > 0));
        }

        TutorialScene tip = awaitTip();
        assertEquals(0, tip.getTargetId());
        game.frames(20);
        // While tip 0 shows, the gauge fills to 15 and the stage holds state 2. A tap then closes
        // the tip and serves, moving to state 3.
        assertEquals(15, stage.getPowerGauge().getLevel());
        assertEquals(2, stage.state);
        game.tap(400, 640);
        assertNull(stage.getHud());
        assertEquals(3, stage.state);

        tip = awaitTip();
        assertEquals(1, tip.getTargetId());
        float z = stage.findMainBall().position.z;
        game.frames(20);
        // During tip 1 the ball's depth does not change for 20 frames, so play waits for the
        // player.
        assertEquals(z, stage.findMainBall().position.z, 0f);
        game.tap(400, 640);
        assertNull(stage.getHud());
        game.frames(20);
        // After the return tap the ring is either gone or hit.
        assertTrue(stage.getScoreEffect() == null || stage.getScoreEffect().isHit());
    }

    TutorialScene awaitTip() {
        // A tip counts as ready once the HUD has updated more than 10 times. The wait gives up
        // after 1000 frames and may then return null.
        for (int i = 0; i < 1000 && (stage.getHud() == null || stage.getHud().getUpdateCount() <= 10); i++) {
            game.frames(1);
        }
        return stage.getHud();
    }

    @Test
    public void pauseButtonHoldsTheMatchUntilResumeIsChosen() throws Exception {
        startLaterGame(0);
        game.frames(30);
        tap(stage.getChildByTag(30022));
        ModeSelectMenu menu = game.find(ModeSelectMenu.class);
        assertNotNull(menu);
        int ticks = stage.getUpdateCount();
        game.frames(30);
        // While paused, the stage's update count stays the same for 30 frames.
        assertEquals(ticks, stage.getUpdateCount());

        // Tag 1 on the menu resumes play, after which updates start again.
        tap(menu.getChildByTag(1));
        assertNull(game.find(ModeSelectMenu.class));
        game.frames(30);
        assertTrue(stage.getUpdateCount() > ticks);
    }

    @Test
    public void homeScreenAfterAWinCountsTheGameAndTheStreakAndRetries() throws Exception {
        // A saved streak of 9 and four straight points to the player give a won game.
        startLaterGame(9);
        for (int point = 0; point < 4; point++) {
            while (stage.getPointMenu() != null) game.frames(1);
            stage.scorePoint(0);
        }
        for (int i = 0; i < 200 && game.find(HomeScreen.class) == null; i++) game.frames(1);
        HomeScreen home = game.find(HomeScreen.class);
        assertNotNull(home);

        GameRecords records = GameRecords.getInstance();
        assertEquals(2, records.getGamePlayCount());
        assertEquals(1, records.getCurrentWinCount());
        // The win raises the streak from 9 to 10 and marks the week claimed. Reloading after a
        // reset shows the streak of 10 was saved.
        assertEquals(10, DailyReward.getInstance().getStreak());
        assertTrue(DailyReward.getInstance().isWeekClaimed());
        DailyReward.getInstance().reset();
        new SaveManager().loadFromFile();
        assertEquals(10, DailyReward.getInstance().getStreak());

        game.frames(60);
        // The result popup appears within 60 frames of reaching the home screen, and back closes
        // it.
        assertNotNull(game.find(ResultPopup.class));
        game.back();
        assertNull(game.find(ResultPopup.class));
        // Tag 4 on the home screen starts a new match, which opens with a SimpleMenu at tag 40000.
        tap(home.getChildByTag(4));
        game.frames(30);
        GameStage next = game.find(GameStage.class);
        assertNotSame(stage, next);
        assertTrue(next.getChildByTag(40000) instanceof SimpleMenu);
    }
}
