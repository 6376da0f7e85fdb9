/*
 * Tests DailyReward's deadline checks against a clock set by ElapsedTimer.restart. It also tests
 * how resetExpiredRewards clears claimed flags whose deadlines have passed. stopClock resets the
 * timer after each test, so later tests do not inherit a fixed date.
 */
package com.alrevio.tennisstar.mainmenu.save;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrevio.game.ElapsedTimer;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupon deadlines the coupon page checks before its claimed flags, and the pets they take back. */
@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {
    @After
    public void stopClock() {
        ElapsedTimer.reset();
    }

    private static void today(int year, int month, int day) {
        // GregorianCalendar counts months from 0, so month 7 becomes 6, July. Noon fixes the time
        // within the day.
        ElapsedTimer.restart(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
    }

    @Test
    public void deadlinesRefuseFromTheNextDayAndTakeExpiredPetsBack() {
        DailyReward reward = DailyReward.getInstance();
        // Before any restart the clock is stopped, and no deadline counts as still ahead.
        assertFalse("a stopped clock counts as past", reward.isBeforeDeadline(1));

        // The type 1 deadline holds on June 30 and is refused from July 1. The type 2 deadline
        // still holds on July 1.
        today(2030, 6, 30);
        assertTrue(reward.isBeforeDeadline(1));
        // A type with no deadline is refused.
        assertFalse("unknown type", reward.isBeforeDeadline(3));

        today(2030, 7, 1);
        assertFalse(reward.isBeforeDeadline(1));
        assertTrue(reward.isBeforeDeadline(2));

        // All three flags are set. On July 1 the reset clears only the week flag, whose deadline
        // has passed, and keeps the year flag.
        reward.setWeekClaimed(true);
        reward.setYearClaimed(true);
        reward.setMonthClaimed(true);
        reward.resetExpiredRewards();
        assertFalse(reward.isWeekClaimed());
        assertTrue(reward.isYearClaimed());

        // By January 1, 2031 the type 2 deadline has passed too, so the reset clears the year flag
        // while the month flag stays set.
        today(2031, 1, 1);
        assertFalse(reward.isBeforeDeadline(2));
        reward.resetExpiredRewards();
        assertFalse(reward.isYearClaimed());
        assertTrue("a used coupon stays used", reward.isMonthClaimed());
        // The singleton is reset so its flags do not carry into other tests.
        reward.reset();
    }
}
