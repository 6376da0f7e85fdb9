/*
 * Plays each coin job end to end through GameDriver. Every test starts the game, waits 60 frames
 * and uses playToResult to reach the result screen, then taps the menu buttons. The CoinWallet
 * balance is read after the match and compared as a difference, so coins the match paid do not
 * disturb the checks. The present test also closes the driver itself. It then inspects the alarm
 * and notification that the Robolectric shadows recorded.
 */
package com.alrevio.tennisstar.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.alrevio.tennisstar.GameDriver;
import com.alrevio.tennisstar.costume.CostumeShopScreen;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.equipment2.InfoDialog;
import com.alrevio.tennisstar.mainmenu.equipment2.SkillScreen;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.button.CoinMenu;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.solmerex.game.SceneNode;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The coin jobs a player reaches after a match (jobs 9 to 12): the lottery, the skill reward and
 * upgrade, the rewarded ad and the free present, each played from the game's start.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {
    /**
     * The present test closes the driver itself and sets this to null, so close does not close it
     * a second time.
     */
    private GameDriver game;
    private final CoinWallet wallet = CoinWallet.getInstance();

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** The result screen's button of a tagged menu (6 ad, 7 present, 8 lottery). */
    private static SceneNode button(HomeScreen home, int menu) {
        // Each coin menu holds its open button as child 11; the dialog it opens is child 12 of the
        // same menu, as the tests read it.
        return home.getChildByTag(menu).getChildByTag(11);
    }

    @Test
    public void lotterySpendsThousandCoinsForACostumeItemThePlayerCanEquip() throws Exception {
        game = new GameDriver();
        game.frames(60);
        // The 1000 coins are added before the match so one spin is affordable. The balance is
        // sampled after the match, so only the spin's cost shows in the difference.
        wallet.addToBalance(1000);
        HomeScreen home = game.playToResult();
        long coins = wallet.getBalance();
        game.tap(button(home, 8));
        SceneNode lottery = home.getChildByTag(8).getChildByTag(12);
        // Child 4 of the lottery dialog spins, and the 40 frames let the draw finish before the
        // balance and the lottery count are read.
        game.tap(lottery.getChildByTag(4));
        game.frames(40);
        assertEquals(coins - 1000, wallet.getBalance());
        assertEquals(1, GameRecords.getInstance().getLotteryCount());
        EquipmentManager items = EquipmentManager.getInstance();
        assertEquals(1, items.getCount());
        // Child 7 of the lottery dialog leads on to the costume shop.
        game.tap(lottery.getChildByTag(7));
        assertNotNull(game.find(CostumeShopScreen.class));
        int equipped = 0;
        // Scans types 1 to 6 and ids 0 to 8 and counts owned items that are equipped; exactly one
        // means the single item the draw gave is worn.
        for (int type = 1; type <= 6; type++)
            for (int id = 0; id <= 8; id++)
                if (items.hasItem(type, id) && items.isEquipped(type, id)) equipped++;
        assertEquals(1, equipped);
    }

    @Test
    public void dailySkillRewardOpensTheSkillScreenWhereAnUpgradeCosts300Coins() throws Exception {
        game = new GameDriver();
        game.frames(60);
        wallet.addToBalance(300);
        // Child 4 of the result screen moves on to the day's skill reward, and 60 frames let its
        // InfoDialog open.
        game.tap(game.playToResult().getChildByTag(4));
        game.frames(60);
        SkillSave skills = SkillSave.getInstance();
        // The reward puts skill 0 at level 10 and makes it the equipped skill.
        assertEquals(10, skills.getLevel(0));
        assertEquals(skills.getSkillId(0), skills.getEquippedSkillId());
        game.tap(game.find(InfoDialog.class).getChildByTag(3));
        SkillScreen screen = game.find(SkillScreen.class);
        long coins = wallet.getBalance();
        // The upgrade button is child 11 of panel 4; it must take 300 coins and raise the level by
        // 10, from 10 to 20.
        game.tap(screen.getChildByTag(4).getChildByTag(11));
        assertEquals(20, skills.getLevel(0));
        assertEquals(coins - 300, wallet.getBalance());
    }

    @Test
    public void rewardedAdPaysCoinsAfterTheFirstWaitThenCoolsDown() throws Exception {
        game = new GameDriver();
        game.frames(60);
        HomeScreen home = game.playToResult();
        long coins = wallet.getBalance();
        game.tap(button(home, 6));
        game.frames(5);
        // The balance is unchanged because the first visit still has its one-minute wait to run.
        assertEquals("the first visit waits a minute", coins, wallet.getBalance());
        // 61 seconds clear the one-minute wait; tapping child 2 and going back leaves the result
        // screen and returns to it before the second try.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        game.tap(home.getChildByTag(2));
        game.back();
        game.tap(button(home, 6));
        game.frames(5);
        // The first paid watch adds 1200 coins.
        assertEquals(coins + 1200, wallet.getBalance());
        game.frames(45);
        // After 45 frames the coin popup is showing, and this touch dismisses it so the ad button
        // can be tapped again.
        game.tap(50, 1000); // the coin popup goes at a touch
        game.tap(button(home, 6));
        // An immediate second tap pays nothing because the ad is in its cooldown.
        game.frames(5);
        assertEquals("cooling down", coins + 1200, wallet.getBalance());
    }

    @Test
    public void freePresentPaysCoinsCoolsDownAndSetsTheReadyAlarmOnLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The setting is written before the GameDriver is built, so the game reads it as on from
        // the start.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        game = new GameDriver();
        game.frames(60);
        HomeScreen home = game.playToResult();
        long coins = wallet.getBalance();
        CoinMenu present = (CoinMenu) home.getChildByTag(7);
        game.tap(button(home, 7));
        SceneNode reward = present.getChildByTag(12);
        // Child 3 of the reward dialog takes the present; after 30 frames it has paid 1100 coins,
        // and child 4 then closes the dialog.
        game.tap(reward.getChildByTag(3));
        game.frames(30);
        assertEquals(coins + 1100, wallet.getBalance());
        game.tap(reward.getChildByTag(4));
        game.tap(button(home, 7));
        // Reopening at once leaves the dialog closed because the present is cooling down.
        assertFalse("cooling down", present.isDialogOpen());

        // The time the game is left, taken just before close, is the base for judging the alarm's
        // delay.
        long left = System.currentTimeMillis();
        game.close();
        game = null;
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        long in = alarm.getTriggerAtMs() - left;
        // The alarm must fire between 170 and 181 seconds after leaving, around the three-minute
        // cooldown minus the frames already run since the claim.
        assertTrue(in + " ms", in > 170000 && in <= 181000);
        // Sending the alarm's PendingIntent and idling the main looper delivers it, after which a
        // notification with id 9999 must be posted.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(9999));
    }
}
