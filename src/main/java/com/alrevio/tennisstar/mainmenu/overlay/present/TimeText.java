/*
 * Builds the present countdown text. formatRemaining subtracts the given clock reading from the
 * saved next-present time and shows the result as HH : MM : SS. formatHms picks a localized label
 * for the coarsest non-zero unit. A saved time of 0 yields all zeros.
 */
package com.alrevio.tennisstar.mainmenu.overlay.present;

import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.TimeUtil;
import com.alrevio.tennisstar.mainmenu.save.PlayTimeSave;

public class TimeText {
    public static String formatRemaining(long targetTime) {
        PlayTimeSave save = PlayTimeSave.getInstance();
        // Example: a saved time of 280 000 and a clock of 100 000 leave 180 000 ms, giving 00 : 03
        // : 00.
        int h = TimeUtil.hoursBetween(save.getElapsed(), targetTime);
        int m = TimeUtil.minutesBetween(save.getElapsed(), targetTime);
        int s = TimeUtil.secondsBetween(save.getElapsed(), targetTime);
        return formatClock(h, m, s);
    }

    public static String formatHms(int hours, int minutes, int seconds) {
        return TimeUtil.formatLabel(hours, minutes, seconds,
                MenuTextLoader.getText(2, 3),
                MenuTextLoader.getText(2, 4),
                MenuTextLoader.getText(2, 5));
    }

    public static String formatClock(int hours, int minutes, int seconds) {
        return TimeUtil.formatHms(hours, minutes, seconds);
    }
}
