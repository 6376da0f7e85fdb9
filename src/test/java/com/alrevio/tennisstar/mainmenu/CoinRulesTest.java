/*
 * Tests the rules under the coin jobs, with shortcuts around the match. resultScreen disposes the
 * title node and opens the result menu from a fresh GameState. watchAdAfter and claimPresentAfter
 * advance the Robolectric clock, run one frame and call onRewardGranted to refresh the menus, then
 * tap and report the balance change, so a refused tap reads 0. The tests share the CoinWallet,
 * GameRecords, SkillSave and OptionSave singletons. The lottery test calls LotteryUtil without a
 * game, and the alarm test drives MainMenuHandler directly.
 */
package com.alrevio.tennisstar.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.alrevio.ads.AdConstants;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.tennisstar.GameDriver;
import com.alrevio.tennisstar.costume.LotteryLayer;
import com.alrevio.tennisstar.mainmenu.ad.AdManager;
import com.alrevio.tennisstar.mainmenu.dialog.MessageDialog;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;
import com.alrevio.tennisstar.mainmenu.equipment2.InfoDialog;
import com.alrevio.tennisstar.mainmenu.equipment2.SkillScreen;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.button.LotteryMenu;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.PlayTimeSave;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.simplemenu.GameState;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.solmerex.game.SceneNode;
import com.solmerex.util.RandomUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules under the coin jobs: prices, cooldowns, the lottery's pool, ads without a network, the ready alarm. */
@RunWith(RobolectricTestRunner.class)
public class CoinRulesTest {
    /**
     * Used for the settings resolver and for the alarm system service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final CoinWallet wallet = CoinWallet.getInstance();
    private GameDriver game;

    @After
    public void close() {
        if (game != null) game.close();
    }

    /**
     * The 60 frames settle the title before any tap, which every helper below relies on.
     */
    private void start() throws Exception {
        game = new GameDriver();
        game.frames(60);
    }

    /** The result screen as the end of a match opens it (the match itself is left out here). */
    private HomeScreen resultScreen() {
        GameStage stage = game.scene.getStage();
        // The node tagged 40000 is disposed before showResultMenu, and 100 frames let the result
        // screen finish opening.
        stage.getChildByTag(40000).dispose();
        stage.showResultMenu(new GameState());
        game.frames(100);
        return game.find(HomeScreen.class);
    }

    /** Lets the clock run, refreshes the menus as a closing panel does, then taps the ad; returns the coins paid. */
    private long watchAdAfter(HomeScreen home, int seconds) throws Exception {
        // The clock moves first and one frame passes, so the ad's wait is judged against the new
        // time when the menus refresh.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        game.frames(1);
        home.onRewardGranted();
        long before = wallet.getBalance();
        // Child 11 of the ad menu tagged 6 is its button; 45 frames let a paid watch show its coin
        // popup.
        game.tap(home.getChildByTag(6).getChildByTag(11));
        game.frames(45);
        game.tap(50, 1000); // the coin popup goes at a touch
        return wallet.getBalance() - before;
    }

    /** Lets the clock run, refreshes the menus, then opens the present and takes it; returns the coins paid. */
    private long claimPresentAfter(HomeScreen home, int seconds) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        game.frames(1);
        home.onRewardGranted();
        long before = wallet.getBalance();
        SceneNode present = home.getChildByTag(7);
        game.tap(present.getChildByTag(11));
        SceneNode reward = present.getChildByTag(12);
        // No reward dialog means the present was still cooling down, so the helper reports 0
        // without tapping further.
        if (reward == null) return 0;
        game.tap(reward.getChildByTag(3));
        game.frames(30);
        game.tap(reward.getChildByTag(4));
        return wallet.getBalance() - before;
    }

    @Test
    public void pricesAreRefusedWhenTheBalanceIsShort() throws Exception {
        start();
        // 1999 coins cover one 1000-coin spin but not a second: 999 remain, and the lottery count
        // stays at 1.
        wallet.addToBalance(1999);
        HomeScreen home = resultScreen();
        LotteryMenu lotteryMenu = (LotteryMenu) home.getChildByTag(8);
        game.tap(lotteryMenu.getChildByTag(11));
        SceneNode lottery = lotteryMenu.getChildByTag(12);
        game.tap(lottery.getChildByTag(4));
        game.frames(40);
        game.tap(lottery.getChildByTag(4));
        game.frames(40);
        assertEquals("the second spin is refused", 999, wallet.getBalance());
        assertEquals(1, GameRecords.getInstance().getLotteryCount());
        // Child 2 closes the dialog; with only 999 coins the menu's open button no longer opens
        // it.
        game.tap(lottery.getChildByTag(2));
        game.tap(lotteryMenu.getChildByTag(11));
        assertFalse(lotteryMenu.isDialogOpen());
        game.close();

        // A fresh start finds skill 0 already at level 10, which is where the upgrade price
        // applies.
        start();
        SkillSave skills = SkillSave.getInstance();
        assertEquals("the day's skill reward after a match", 10, skills.getLevel(0));
        // Sets the balance to exactly 299 whatever it held, one coin short of the 300 upgrade:
        // from 999 it adds -700.
        wallet.addToBalance(299 - wallet.getBalance());
        game.tap(game.find(InfoDialog.class).getChildByTag(3));
        game.tap(game.find(SkillScreen.class).getChildByTag(4).getChildByTag(11));
        // The refused upgrade leaves both the level and the coins unchanged and shows a
        // MessageDialog instead.
        assertEquals(10, skills.getLevel(0));
        assertEquals(299, wallet.getBalance());
        assertNotNull(game.find(MessageDialog.class));
    }

    @Test
    public void adWaitsAMinuteFirstThenTwoAndAHalfAfterEachWatchPayingLessEachTime() throws Exception {
        start();
        HomeScreen home = resultScreen();
        // The first tap at 59 seconds is refused. Two more seconds make 61 and pay 1200.
        assertEquals(0, watchAdAfter(home, 59));
        assertEquals(1200, watchAdAfter(home, 2));
        // After a watch the wait is 150 seconds: 149 is refused, 151 pays. Each pay is 200 less
        // than the last, down to a floor of 200: 1000, 800, 600, 400, 200, 200.
        assertEquals(0, watchAdAfter(home, 149));
        assertEquals(1000, watchAdAfter(home, 2));
        for (int coins : new int[] {800, 600, 400, 200, 200}) assertEquals(coins, watchAdAfter(home, 151));
    }

    @Test
    public void presentCoolsDownLongerEachTimeAndPaysLessAfterThree() throws Exception {
        // Automatic time is turned on before start, since the present pays only with it on.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        start();
        HomeScreen home = resultScreen();
        // The first present is ready at once and pays 1100.
        assertEquals(1100, claimPresentAfter(home, 0));
        int[] minutes = {3, 6, 30, 60, 360};
        for (int i = 0; i < minutes.length; i++) {
            // Each claim starts a longer cooldown of 3, 6, 30, 60 and 360 minutes. One second
            // short pays 0, and two seconds later it pays: for i = 2 the waits are 1799 and then 2
            // seconds.
            assertEquals(0, claimPresentAfter(home, minutes[i] * 60 - 1));
            long coins = claimPresentAfter(home, 2);
            // The first three claims pay 1100. The fourth pays a multiple of 10 from 600 to 800,
            // and later ones pay a multiple of 10 from 500 to 1000.
            if (i < 2) assertEquals(1100, coins);
            else if (i == 2) assertTrue(coins + "", coins >= 600 && coins <= 800 && coins % 10 == 0);
            else assertTrue(coins + "", coins >= 500 && coins <= 1000 && coins % 10 == 0);
        }
    }

    @Test
    public void lotteryGivesCostumePartsOnTheFirstDrawAndRarelyAPetLater() {
        // Seeding RandomUtil makes the draws repeat from run to run. Resetting the records sets
        // the lottery count to zero, which gives the first-draw rule.
        RandomUtil.init();
        RandomUtil.setSeed(1);
        GameRecords records = GameRecords.getInstance();
        records.reset();
        for (int i = 0; i < 200; i++) {
            // With no lottery played yet, every draw is type 2 or 3.
            int type = LotteryUtil.getLotteryType();
            assertTrue(type == 2 || type == 3);
        }
        // After one lottery the draw pool widens. A type 1 draw always has id 6, and every other
        // draw keeps its type at most 6 and its id from 1 to 8.
        records.addLotteryCount(1);
        int pets = 0;
        for (int i = 0; i < 20000; i++) {
            int type = LotteryUtil.getLotteryType();
            int id = LotteryUtil.getRandomCount(type);
            if (type == 1) {
                pets++;
                assertEquals(6, id);
            } else {
                assertTrue(type + " " + id, type <= 6 && id >= 1 && id <= 8);
            }
        }
        // The type 1 draws must occur at least once but fewer than 300 times in 20000, under 1.5
        // percent.
        assertTrue(pets + " pets", pets > 0 && pets < 300);
    }

    @Test
    public void petAdLotteryHandsItsPetToTheNextMatch() throws Exception {
        start();
        // Four recorded games put the play count where the title offers the pet ad.
        GameRecords.getInstance().addGamePlayCount(4);
        // Child 4 of the result screen moves on, and the 100 frames let the title and its skill
        // dialog appear.
        game.tap(resultScreen().getChildByTag(4));
        game.frames(100);
        game.back(); // the day's skill dialog
        GameStage stage = game.scene.getStage();
        game.tap(stage.getChildByTag(40000).getChildByTag(14)); // the pet ad, offered from the fifth game on
        game.frames(10);
        LotteryLayer layer = game.find(LotteryLayer.class);
        // Child 2 of the LotteryLayer draws, 30 frames let it finish, and child 3 takes the prize
        // and starts the match.
        game.tap(layer.getChildByTag(2));
        game.frames(30);
        game.tap(layer.getChildByTag(3));
        assertNotNull(stage.getBallView());
        // With the ball view present the match is running, and this tap plays on so the partner
        // exists on the stage.
        game.tap(400, 640);
        assertEquals("the first pet won plays beside the player", 7, stage.findPartner().character);
    }

    @Test
    public void adIsNeitherOfferedNorPaidWithoutAConnectionOrAReadyNetwork() throws Exception {
        start();
        HomeScreen home = resultScreen();
        // 61 seconds clear the first wait, so only the network decides the outcome below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the no-connection check.
        android.net.NetworkInfo connection = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, tapping the ad pays nothing.
        assertEquals(0, watchAdAfter(home, 0));
        shadowOf(connectivity).setActiveNetworkInfo(connection);
        // The refresh runs while the connection is back, so the button is offered again before the
        // networks report no video.
        home.onRewardGranted();
        // the networks' coin videos go (as an SDK reports an empty cache) after the button was offered
        AdManager ads = AdManager.getInstance();
        // Marks every network in the constant range as having no coin video.
        for (int network = AdConstants.NETWORK_ADCOLONY; network <= AdConstants.NETWORK_CHARTBOOST; network++)
            ads.onAdState(network, 0, false);
        game.tap(home.getChildByTag(6).getChildByTag(11));
        game.frames(5);
        // With no video ready the tap plays no ad at all, so the ad play count stays 0.
        assertEquals(0, GameRecords.getInstance().getAdPlayCount());
        assertEquals(0, watchAdAfter(home, 0));
        // Once one network reports a ready video, the next watch pays the full first amount of
        // 1200.
        ads.onAdState(AdConstants.NETWORK_VUNGLE, 0, true);
        assertEquals(1200, watchAdAfter(home, 0));
    }

    @Test
    public void readyAlarmOnlyWithNotificationsAndAutoTimeOnAndCancelledOnReturn() throws Exception {
        // Automatic time is on from the start, because the later step that turns it off must be
        // the only thing that stops the alarm.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        start();
        // Puts the stored elapsed time 180000 ms past the current elapsed time, giving
        // updateNotification a future time to schedule.
        PlayTimeSave.getInstance().setElapsed(ElapsedTimer.getElapsed() + 180000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        MainMenuHandler menu = MainMenuHandler.getInstance();
        // With the vibration option off, updateNotification schedules nothing; with it on, an
        // alarm is set.
        OptionSave.getInstance().setVibrationEnabled(false);
        menu.updateNotification();
        assertNull(alarms.getNextScheduledAlarm());
        OptionSave.getInstance().setVibrationEnabled(true);
        menu.updateNotification();
        assertNotNull(alarms.getNextScheduledAlarm());
        // onResume cancels the pending alarm.
        menu.onResume();
        assertNull(alarms.getNextScheduledAlarm());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // checkAutoTime must read the setting that was just turned off before updateNotification,
        // which then schedules nothing.
        menu.checkAutoTime();
        menu.updateNotification();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
