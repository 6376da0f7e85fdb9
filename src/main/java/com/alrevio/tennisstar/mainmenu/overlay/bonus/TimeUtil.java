/*
 * Splits a − b, in milliseconds, into whole hours, the minutes left within the hour and the
 * seconds left within the minute, then formats them. Each splitter returns 0 when a is 0, so an
 * unset saved time yields zeros.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus;

public class TimeUtil {
    public static int hoursBetween(long a, long b) {
        if (a == 0) return 0;
        // Example: a − b = 3 723 000 gives 1 hour; the minute and second splitters give 3 and 3.
        return (int) ((a - b) / 3600000L);
    }

    public static int minutesBetween(long a, long b) {
        if (a == 0) return 0;
        return (int) ((a - b) % 3600000L / 60000L);
    }

    public static int secondsBetween(long a, long b) {
        if (a == 0) return 0;
        return (int) ((a - b) % 60000L / 1000L);
    }

    public static String formatLabel(int h, int m, int s,
                                     String fmtHours, String fmtMinutes, String fmtSeconds) {
        // Picks the coarsest non-zero unit. Hours format with h and m, otherwise minutes alone,
        // otherwise seconds.
        if (h > 0) return String.format(fmtHours, h, m);
        else if (m > 0) return String.format(fmtMinutes, m);
        else return String.format(fmtSeconds, s);
    }

    public static String formatHms(int h, int m, int s) {
        return String.format("%02d : %02d : %02d", h, m, s);
    }
}
