/*
 * Checks the rules behind the title menu through GameDriver: how stored orientation values map to
 * the requested orientation and cycle on each settings tap, what vibration and auto record do when
 * a match starts, and how the notice check treats a forced update or an unreachable server. Notice
 * replies come from GameDriver.notices() or from a server address in a system property. Each test
 * restores these in a finally block so later tests start clean.
 */
package com.alrevio.tennisstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.alrevio.game.ElapsedTimer;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.mainmenu.overlay.option.PageNode;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.PlayTimeSave;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.galvera.Galvera.Galvera;
import com.solmerex.game.SceneNode;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the title menu's jobs: option effects, orientation values, the notice check's paths. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
    private GameDriver game;

    @After
    public void close() {
        if (game != null) game.close();
    }

    @Test
    public void orientationValuesRequestedAndCycledBySettings() throws Exception {
        game = new GameDriver();
        game.frames(60);
        int[] requested = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR};
        // Each round opens settings, taps tag 4 once and closes the page. The stored orientation
        // goes 1, 2, 0, mapped on close to LANDSCAPE, PORTRAIT, SENSOR.
        for (int i = 0; i < 3; i++) {
            game.tap(game.find(SimpleMenu.class).getChildByTag(5));
            PageNode page = game.find(PageNode.class);
            game.tap(page.getChildByTag(4));
            assertEquals((i + 1) % 3, OptionSave.getInstance().getOrientation());
            game.tap(page.getChildByTag(104));
            assertEquals(requested[i], game.activity.getRequestedOrientation());
        }
        // Other values leave the request as it was.
        OptionSave.getInstance().setOrientation(3);
        // applyStoredOrientation returns the value it read, here 3, and the request stays at the
        // last round's SENSOR.
        assertEquals(3, game.activity.applyStoredOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, game.activity.getRequestedOrientation());
    }

    /** Auto record starts the recording with the match; vibration off also stops the present notification. */
    @Test
    public void optionTogglesTakeEffect() throws Exception {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Runs once with both options off and once with both on, each on a fresh driver. Before
        // the court tap that starts the match, the stored elapsed play time is moved 600000 past
        // the timer.
        for (boolean on : new boolean[]{false, true}) {
            game = new GameDriver();
            game.frames(60);
            OptionSave.getInstance().setVibrationEnabled(on);
            OptionSave.getInstance().setAutoRecord(on);
            PlayTimeSave.getInstance().setElapsed(ElapsedTimer.getElapsed() + 600000);
            game.tap(400, 640);
            assertEquals(on, Galvera.isRecording());
            GalveraManager.getInstance().stopRecording();
            game.close();
            // Nulling the field keeps @After from closing the driver a second time. The alarm
            // check comes after close, and an alarm exists only when vibration was on.
            game = null;
            assertEquals(on, shadowOf(alarms).getNextScheduledAlarm() != null);
        }
    }

    @Test
    public void forcedUpdateOpensStoreOrQuits() throws Exception {
        game = new GameDriver();
        // A version above the app's (1) with update id 1: the update dialog, and "no" quits.
        GameDriver.notices().setNotice("notice_en.jsp", 2, 1, " ");
        try {
            game.frames(60);
        } finally {
            GameDriver.notices().setNotice("notice_en.jsp", 0, 0, " ");
        }
        SceneNode update = game.find(SimpleMenu.class).getChildByTag(18);
        // The update dialog stays up after the store tap, so the same node's child 11 can then be
        // tapped to quit.
        game.tap(update.getChildByTag(10));
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alrevio.tennisstar", store.getDataString());
        assertFalse(game.activity.isFinishing());

        game.tap(update.getChildByTag(11));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void unreachableNoticeServerLeavesTitleMenuAsIs() throws Exception {
        game = new GameDriver();
        String server = System.getProperty("notice_server_url");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int closedPort;
        // Port 0 lets the system pick a free port. The socket closes when the block ends, leaving
        // a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            closedPort = socket.getLocalPort();
        }
        // Nothing listens there, so the connection is refused at once.
        System.setProperty("notice_server_url", "http://" + loopback.getHostAddress() + ":" + closedPort + "/");
        try {
            game.frames(60);
        } finally {
            // The property is process-wide, so the former address is restored even if a frame
            // throws.
            System.setProperty("notice_server_url", server);
        }
        SimpleMenu menu = game.find(SimpleMenu.class);
        assertNotNull(menu);
        // With no reply, neither the update dialog (tag 18) nor the notice (tag 19) appears, and
        // the settings gear stays shown.
        assertNull(menu.getChildByTag(18));
        assertNull(menu.getChildByTag(19));
        assertTrue(menu.getChildByTag(5).isShown());
        // Outside Korea no terms are asked for.
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
    }
}
