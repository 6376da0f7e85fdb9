/*
 * Checks that a push broadcast ends in a notification that shows the payload's title and text.
 * post sends the broadcast, runs the main looper so the service is started, then builds
 * GcmIntentService and calls onHandleIntent itself. Afterwards it reads the first notification
 * that was posted.
 */
package com.pridalio.android.analytics.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    @Test
    public void pushIntentPostsNotificationWithPayloadTitleAndText() {
        post(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("ta_title_text", "Cup final").putExtra("content", "Play today"));
    }

    @Test
    public void pushWithColoursGivenWithTheirHashStillPosts() {
        // Colour extras written with a leading '#' must not stop the notification from being
        // posted with the same title and text.
        post(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ta_title_text", "Cup final")
                .putExtra("content", "Play today").putExtra("ta_title_color", "#FF0000").putExtra("ta_body_color", "#0000FF"));
    }

    private void post(Intent push) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast, and its receiver starts the service being
        // captured.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly with the captured intent, so the work runs on the test
        // thread.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification posted is checked.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Cup final", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play today", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
