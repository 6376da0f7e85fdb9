/*
 * Checks the match rules by reaching into GameStage directly: scoring points without a rally,
 * placing a served ball where it bounces, and planting hazards beside the players. score feeds
 * points to scorePoint, waiting out each call's menu first. awaitServe and bounceAt set up a
 * served ball and its first bounce. skillShown detects a skill in play either by the hazard it
 * leaves (SKILL_HAZARDS) or by a ball's type. Results that must persist are checked by reloading
 * them from the save file.
 */
package com.alrevio.tennisstar.match;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrevio.game.ElapsedTimer;
import com.alrevio.tennisstar.hazard.BananaPeel;
import com.alrevio.tennisstar.hazard.Bee;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.modeselect.ModeSelectMenu;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.alrevio.tennisstar.widget.TimedItem;
import com.solmerex.storage.FileStorage;
import com.solmerex.util.MathUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a match rests on: scoring and its calls, in and out, the saved result, skills, quitting. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest extends MatchPlay {

    /** Scores the points in turn (0 the player, 1 the CPU), each once the last call is over. */
    int[] score(int... winners) {
        // One entry per point, each holding the value the point menu's initialize() returned after
        // that point.
        int[] calls = new int[winners.length];
        for (int i = 0; i < winners.length; i++) {
            while (stage.getPointMenu() != null) game.frames(1);
            // A new point is scored only after the previous menu is gone, so each call belongs to
            // exactly one point.
            stage.scorePoint(winners[i]);
            calls[i] = stage.getPointMenu().initialize();
        }
        return calls;
    }

    @Test
    public void pointsCallTheScoreThenDeuceAndAdvantageUntilTwoAhead() throws Exception {
        // The points go 0,0,0,1,1,1,1,0,1,1 with 0 the player and 1 the CPU, so the player wins 4
        // and the CPU 6. Calls 6 and 7 alternate until the CPU is two points ahead, and 14 ends
        // the game.
        startLaterGame(0);
        // 15-0, 30-0, 40-0, 40-15, 40-30, deuce, advantage CPU, deuce, advantage CPU, game CPU
        assertArrayEquals(new int[] {5, 5, 5, 5, 5, 6, 7, 6, 7, 14}, score(0, 0, 0, 1, 1, 1, 1, 0, 1, 1));
        // setScores counts points per side, here 4 for the player and 6 for the CPU.
        assertArrayEquals(new int[] {4, 6}, stage.setScores);
        assertArrayEquals(new int[] {0, 1}, stage.comboTable);

        byte[] saved = new byte[28];
        // gamedata.sav must hold 28 bytes. The ints at offsets 4 and 8 repeat the point counts 4
        // and 6, and the int at offset 16 reads 1000.
        assertEquals(28, new FileStorage(RuntimeEnvironment.getApplication()).read("gamedata.sav", saved, 0, 28));
        assertEquals(4, MathUtil.readInt(saved, 4));
        assertEquals(6, MathUtil.readInt(saved, 8));
        assertEquals(1000, MathUtil.readInt(saved, 16));

        // Waits up to 200 frames for the home screen. The play count rises from the saved 1 to 2,
        // and the win count stays 0 because the CPU won.
        for (int i = 0; i < 200 && game.find(HomeScreen.class) == null; i++) game.frames(1);
        assertNotNull(game.find(HomeScreen.class));
        assertEquals(2, GameRecords.getInstance().getGamePlayCount());
        assertEquals(0, GameRecords.getInstance().getCurrentWinCount());
    }

    /** Plays until a serve has been struck and is in the air. */
    Ball awaitServe() {
        // Gives up after 2000 frames and may then return a ball that is not yet in the air, or
        // null.
        for (int i = 0; i < 2000 && !(stage.state == 4 && stage.findMainBall() != null && stage.findMainBall().hitCount == 1); i++) play();
        return stage.findMainBall();
    }

    /** Lands the ball at (x, z) as its first bounce after the serve. */
    void bounceAt(Ball ball, float x, float z) {
        // y is 0 so the ball sits on the ground. The count of 1 makes onBounceCount judge the
        // bounce as the serve's first.
        ball.setPosition(x, 0f, z);
        stage.onBounceCount(ball, 1, 1);
    }

    @Test
    public void serveLandingOutIsAFaultTwiceADoubleFaultAndInPlaysOn() throws Exception {
        startLaterGame(0);
        Ball ball = awaitServe();
        // The stateTimer field of the served ball is read here as the index of the side that wins
        // when the serve is faulted twice.
        int receiver = ball.stateTimer;
        // 60 units left of the highlighted box, at half its depth: outside the box, so the call is
        // 2.
        bounceAt(ball, stage.highlightX - 60, stage.highlightZ + stage.highlightDepth / 2f);
        assertEquals(2, stage.getPointMenu().initialize());
        while (stage.getPointMenu() != null) game.frames(1);

        ball = awaitServe();
        // Centred in width but 60 units past the far edge. As the second fault this gives call 3,
        // and the point then goes to the receiver.
        bounceAt(ball, stage.highlightX + stage.highlightWidth / 2f, stage.highlightZ + stage.highlightDepth + 60);
        assertEquals(3, stage.getPointMenu().initialize());
        // The point is only counted once the call's menu has played out, so the test waits up to
        // 500 frames for any score.
        for (int i = 0; i < 500 && stage.setScores[0] + stage.setScores[1] == 0; i++) game.frames(1);
        assertEquals(1, stage.setScores[receiver]);
        assertEquals(0, stage.setScores[1 - receiver]);

        ball = awaitServe();
        // Centred in the box, so there is no call: the point menu stays null and the stage stays
        // in state 4 with the ball in play.
        bounceAt(ball, stage.highlightX + stage.highlightWidth / 2f, stage.highlightZ + stage.highlightDepth / 2f);
        assertNull(stage.getPointMenu());
        assertEquals(4, stage.state);
    }

    @Test
    public void hazardsActOnAPlayerRunningIntoThemOnceArmed() throws Exception {
        startLaterGame(0);
        while (stage.getPointMenu() != null) game.frames(1);
        Player cpu = stage.findOpponent();
        Player me = stage.findActivePlayer();
        // Each hazard is placed exactly where a player stands: the peel at the CPU and the bee at
        // the local player.
        BananaPeel peel = new BananaPeel(1008, cpu.position.x, 0f, cpu.position.z, cpu.side);
        Bee bee = new Bee(1003, me.position.x, 0f, me.position.z, me.side);
        stage.addSprite(peel);
        stage.addSprite(bee);
        // Colliding straight after placing has no effect: the status effects stay 0 and the peel
        // keeps its group 1008.
        cpu.resolveWith(peel, true, 0f, 0f, 0f);
        me.resolveWith(bee, true, 0f, 0f, 0f);
        assertEquals(0, cpu.statusEffects[3]);
        assertEquals(0, me.statusEffects[2]);
        assertEquals(1008, peel.group);

        // Waits up to 30 frames until both hazards report touched. Only after that does a
        // collision apply them.
        for (int i = 0; i < 30 && !(peel.touched && bee.touched); i++) game.frames(1);
        cpu.resolveWith(peel, true, 0f, 0f, 0f);
        me.resolveWith(bee, true, 0f, 0f, 0f);
        // The peel sets the CPU's effect 3 to 30 and the bee sets the player's effect 2 to 150.
        // Both hazards then leave their group by taking -1.
        assertEquals(30, cpu.statusEffects[3]);
        assertEquals(150, me.statusEffects[2]);
        assertEquals(-1, peel.group);
        assertEquals(-1, bee.group);
    }

    @Test
    public void aBallsNextItemReplacesTheEffectsOfItsLast() throws Exception {
        startLaterGame(0);
        Ball ball = null;
        for (int i = 0; i < 2000 && (ball = stage.findMainBall()) == null; i++) play();
        // Type 6 is given three frames to take effect before type 1 replaces it.
        ball.setBallType(6);
        game.frames(3);
        // A peer's item shot sets the ball's item without clearing the last one first.
        ball.setBallType(1);
        game.frames(10);
        // Ten frames later the ball still holds type 1, so the effects left over from type 6 did
        // not restore the old type.
        assertEquals(1, ball.ballType);
    }

    @Test
    public void skillItemIsSpentOnlyOnAReturnAndItsUseIsSaved() throws Exception {
        startLaterGame(0);
        // The daily skill item is the child with tag 30000.
        TimedItem item = (TimedItem) stage.getChildByTag(30000);
        // A tap outside a return leaves all 10 uses and does not start charging.
        tap(item);
        assertEquals(10, item.getGauge().getRemaining());
        assertFalse(item.isCharging());

        // Plays up to 3000 frames until the ball is in the ring window during a rally (state 4),
        // so the tap counts as a return.
        for (int i = 0; i < 3000 && !(atRing() && stage.state == 4); i++) play();
        tap(item);
        assertEquals(9, item.getGauge().getRemaining());
        assertTrue(item.isCharging());
        // Resets the in-memory skills and reloads them from disk, so the 9 must come from the save
        // file.
        SkillSave.getInstance().reset();
        new SaveManager().loadFromFile();
        assertEquals(9, SkillSave.getInstance().getLevelById(1));
    }

    /** The hazard each skill leaves where the CPU returns its ball; the other skills change the ball itself. */
    static final Map<Integer, Integer> SKILL_HAZARDS = Map.of(1, 1008, 3, 1009, 4, 1002, 5, 1003, 7, 1007, 14, 1005);

    boolean skillShown(int skill) {
        Integer hazard = SKILL_HAZARDS.get(skill);
        if (hazard != null) return stage.getNthChildByType(hazard, 0) != null;
        // Scans balls by index until findBallAt returns null.
        for (int i = 0; stage.findBallAt(i) != null; i++) if (stage.findBallAt(i).ballType == skill) return true;
        return false;
    }

    @Test
    public void everySkillTheDailyRewardGivesPlaysInAMatch() throws Exception {
        // One pass per day index, so each skill the reward cycle can give is tried in turn.
        for (int day = 0; day < SkillSave.getInstance().getCount(); day++) {
            saveOneGamePlayed(0);
            SkillSave skills = SkillSave.getInstance();
            // Unlocking the first day skills selects which skill today's reward hands out.
            for (int i = 0; i < day; i++) skills.setUnlocked(i, true);
            // The last update is moved back two days (172,800,000 ms), so the next start treats
            // the reward as due again.
            skills.setLastUpdate(ElapsedTimer.getElapsed() - 2 * 24 * 3600 * 1000L);
            new SaveManager().saveToFile();
            startSavedGame();
            TimedItem item = (TimedItem) stage.getChildByTag(30000);
            int skill = item.getGauge().getId();
            // The item must carry the skill that getSkillId gives for this day.
            assertEquals(skills.getSkillId(day), skill);
            for (int i = 0; i < 5000 && !skillShown(skill); i++) {
                // The item is used only when it can fire: the ball in the ring window during a
                // rally, the gauge full at progress 1, and the item not already charging. Any
                // other frame is an ordinary play step.
                if (atRing() && stage.state == 4 && item.getGauge().getProgress() == 1 && !item.isCharging()) {
                    tap(item);
                } else {
                    play();
                }
            }
            assertTrue("skill " + skill, skillShown(skill));
            game.close();
            // Clearing the field stops the @After hook from closing a game this loop already
            // closed.
            game = null;
        }
    }

    @Test
    public void quittingFromPauseStartsAfreshWithoutCountingTheGame() throws Exception {
        startLaterGame(0);
        game.frames(30);
        // Tag 30022 opens the pause menu, and its child tag 3 quits.
        tap(stage.getChildByTag(30022));
        game.frames(20);
        tap(game.find(ModeSelectMenu.class).getChildByTag(3));
        game.frames(60);
        GameStage next = game.find(GameStage.class);
        assertNotSame(stage, next);
        // A fresh stage appears with a SimpleMenu at tag 40000 and no home screen, and the play
        // count stays at the saved 1.
        assertTrue(next.getChildByTag(40000) instanceof SimpleMenu);
        assertNull(game.find(HomeScreen.class));
        assertEquals(1, GameRecords.getInstance().getGamePlayCount());
    }
}
