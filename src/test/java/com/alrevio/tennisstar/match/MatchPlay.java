/*
 * Shared harness for the match tests, which drive the real game through GameDriver frame by frame.
 * saveOneGamePlayed writes a save file as if one game had been played, and startSavedGame boots
 * the game from that file and taps past the opening screens; startLaterGame chains the two. The
 * game and stage fields hold the running session that tap, atRing and play then act on. The @After
 * hook closes whatever game a test left open.
 */
package com.alrevio.tennisstar.match;

import com.alrevio.game.ElapsedTimer;
import com.alrevio.tennisstar.GameDriver;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.storage.FileStorage;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import storage.FileStore;

/** A match started from MainActivity, and the touches of a player playing it. */
abstract class MatchPlay {
    GameDriver game;
    GameStage stage;

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** tennis.sav as the game writes it after one game, with the daily streak given. */
    static void saveOneGamePlayed(int streak) {
        // The storage must be set before SaveManager runs, because saving goes through FileStore.
        FileStore.setStorage(new FileStorage(RuntimeEnvironment.getApplication()));
        // Restarts the elapsed clock at the current wall time, so time-based save fields start
        // from now.
        ElapsedTimer.restart(System.currentTimeMillis());
        SaveManager save = new SaveManager();
        save.reset();
        GameRecords.getInstance().addGamePlayCount(1);
        // A positive streak also marks today's reward as claimed; a streak of 0 leaves it
        // unclaimed.
        DailyReward.getInstance().setDayClaimed(streak > 0);
        DailyReward.getInstance().addStreak(streak);
        // Writes the reset state plus the one counted game and the streak, which is what the next
        // GameDriver loads.
        save.saveToFile();
    }

    /** A later game: the daily skill reward (skill 1, the banana) is closed by back, then a tap starts. */
    void startLaterGame(int streak) throws Exception {
        saveOneGamePlayed(streak);
        startSavedGame();
    }

    /** Starts the game from what tennis.sav holds, closes the day's skill reward by back and taps to start. */
    void startSavedGame() throws Exception {
        game = new GameDriver();
        // Sixty frames let the title and the daily reward show before back closes that reward.
        game.frames(60);
        game.back();
        game.frames(5);
        // Every test taps the same fixed screen point to start a match, serve or swing.
        game.tap(400, 640);
        stage = game.find(GameStage.class);
    }

    void tap(SceneNode node) {
        IntRect r = node.getWorldRect();
        // Taps the centre of the node's world rectangle; integer division rounds the centre down.
        game.tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** The ball is at the aim ring: the moment a player swings. */
    boolean atRing() {
        AimTarget aim = stage.getScoreEffect();
        // The swing window is a ratio strictly between 0.8 and 1.2 on a ring that has not been hit
        // yet; with no ring this is false.
        return aim != null && !aim.isHit() && aim.getRatio() > 0.8f && aim.getRatio() < 1.2f;
    }

    /** One frame as a player plays: serve at a full gauge, swing as the ball reaches the ring. */
    void play() {
        PowerGauge gauge = stage.getPowerGauge();
        // Taps in two cases: when the ball is in the ring window, or when it is the local player's
        // serve in state 2 with the gauge at level 15. Any other frame simply advances, so calling
        // this in a loop plays a whole rally.
        if (atRing() || stage.state == 2 && stage.activeBody == stage.findActivePlayer() && gauge != null && gauge.getLevel() == 15) {
            game.tap(400, 640);
        } else {
            game.frames(1);
        }
    }
}
