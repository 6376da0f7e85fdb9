/*
 * Checks that the crash handler installed by AnalyticsTracker.init sends one exception hit through
 * the tracker and then hands the same throwable to the handler that was the default before init. A
 * recording default handler is installed first so init chains onto it. The finally block puts back
 * the original handler, so later tests in the same JVM get the usual one.
 */
package com.solmerex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void crashIsReportedOnceThenPassedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AnalyticsTracker.init(app, "UA-1");
            // A second init, as on activity re-creation, must not add a second reporter; if it
            // did, the crash below would add two hits and the count check would fail.
            AnalyticsTracker.init(app, "UA-1"); // the activity is created again
            Field field = AnalyticsTracker.class.getDeclaredField("tracker");
            field.setAccessible(true);
            List<Map<String, String>> hits = ((Tracker) field.get(null)).getSentHits();
            // before counts the hits already sent, so the checks below look only at the hit the
            // crash adds at index before.
            int before = hits.size();

            IllegalStateException crash = new IllegalStateException("court lost");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            hits = ((Tracker) field.get(null)).getSentHits();
            assertEquals(before + 1, hits.size());
            assertEquals("exception", hits.get(before).get("&t"));
            assertTrue(hits.get(before).get("&exd").contains("IllegalStateException: court lost"));
            assertSame(crash, passedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
