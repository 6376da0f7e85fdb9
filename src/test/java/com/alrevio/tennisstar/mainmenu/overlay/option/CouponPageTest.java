package com.alrevio.tennisstar.mainmenu.overlay.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrevio.game.ElapsedTimer;
import com.alrevio.tennisstar.GameDriver;
import com.alrevio.tennisstar.mainmenu.dialog.ChoiceDialog;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A coupon, once its key passed, is still refused when already claimed or past its deadline. */
@RunWith(RobolectricTestRunner.class)
public class CouponPageTest {
    @Test
    public void claimedOrExpiredCouponRefused() throws Exception {
        GameDriver game = new GameDriver();
        try {
            game.frames(60);
            game.tap(game.find(SimpleMenu.class).getChildByTag(5));
            game.tap(game.find(PageNode.class).getChildByTag(8));
            CouponPage page = game.find(CouponPage.class);
            DailyReward reward = DailyReward.getInstance();
            long coins = CoinWallet.getInstance().getBalance();

            reward.setDayClaimed(true);
            assertTrue(reward.isBeforeDeadline(1));
            page.applyCoupon(1, 10000, "claimed");
            ChoiceDialog refusal = (ChoiceDialog) page.getChildByTag(8);
            refusal.reset2();

            reward.setYearClaimed(true);
            ElapsedTimer.restart(new GregorianCalendar(2031, 0, 1).getTimeInMillis());
            page.applyCoupon(2, 20000, "expired");
            assertTrue(page.getChildByTag(8) instanceof ChoiceDialog);
            assertFalse(reward.isMonthClaimed());
            assertEquals(coins, CoinWallet.getInstance().getBalance());
            // Past the deadline the coupon pet is taken back.
            reward.resetExpiredRewards();
            assertFalse(reward.isYearClaimed());
        } finally {
            game.close();
        }
    }
}
