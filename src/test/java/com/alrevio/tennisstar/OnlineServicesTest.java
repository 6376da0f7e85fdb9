/*
 * Exercises the online services as the running game reaches them: Play Games sign-in, leaderboards
 * and cloud saves, Galvera recording and sharing with its face camera and upload callback, share
 * intents for screenshots and the store page, and analytics hits sent at start. Scene nodes are
 * tapped at the centre of their world rectangles. Android-side effects are read through
 * Robolectric shadows of the activity, package manager and codec list. A device id is set before
 * each test, and the driver in the shared field is closed after it.
 */
package com.alrevio.tennisstar;

import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.Settings;

import com.alrevio.tennisstar.costume.CostumeShopScreen;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.CoinSpinner;
import com.alrevio.tennisstar.mainmenu.overlay.option.PageNode;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.videoshare.VideoShareMenu;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.recording.session.SessionManager;
import com.google.android.gms.analytics.Tracker;
import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import games.helper.GameHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Play Games, video recording, sharing and analytics, reached from the game as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest {
    private GameDriver game;

    /** The device's id, under which Galvera logs the player in. */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void close() {
        if (game != null) game.close();
    }

    private void tap(SceneNode node) {
        IntRect rect = node.getWorldRect();
        // Aiming at the centre of the node's world rectangle, in float, hits the node wherever its
        // parents have placed it.
        game.tap(rect.x + rect.width / 2f, rect.y + rect.height / 2f);
    }

    private void start() throws Exception {
        game = new GameDriver();
        game.frames(60);
    }

    /** Opens the title menu's settings page. */
    private PageNode openSettings() {
        tap(game.find(SimpleMenu.class).getChildByTag(5));
        game.frames(30);
        return game.find(PageNode.class);
    }

    @Test
    public void playGamesSignsInAtStartShowsLeaderboardsAndRoundTripsACloudSave() throws Exception {
        // AsyncTasks run inline on the calling thread, so sign-in has connected by the end of the
        // 60 start frames.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        assertTrue(GameHelper.getExistingInstance().getOrCreateClient().isConnected());
        SimpleMenu menu = game.find(SimpleMenu.class);
        tap(menu.getChildByTag(21)); // slides out the leaderboards and achievements buttons
        game.frames(20);
        tap(menu.getChildByTag(3));
        game.frames(1);
        // The leaderboards tap starts an activity for result, with request code 9004, after one
        // frame.
        assertEquals(9004, shadowOf(game.activity).getNextStartedActivityForResult().requestCode);

        PageNode settings = openSettings();
        // Adding 500 before the save makes the saved balance differ from the start balance; adding
        // 100 after it makes the restore by the load visible.
        CoinWallet.getInstance().addToBalance(500);
        long saved = CoinWallet.getInstance().getBalance();
        tap(settings.getChildByTag(10)); // cloud save, then yes
        game.frames(30);
        tap(settings.getChildByTag(13).getChildByTag(10));
        game.frames(2);
        CoinWallet.getInstance().addToBalance(100);

        tap(settings.getChildByTag(11)); // cloud load: the saved-games screen, where the player picks the save
        Intent picker = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        // The picker's reply is faked with RESULT_OK and the snapshot name as metadata. Two frames
        // later, the balance is back to the saved value and the settings page has closed.
        shadowOf(game.activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", "tennisstar_snapshot"));
        game.frames(2);
        assertEquals(saved, CoinWallet.getInstance().getBalance());
        assertNull(game.find(PageNode.class));
    }

    @Test
    public void matchResultSubmitsItsScoreAndSharesTheRecordingStartedAtTheTap() throws Exception {
        start();
        OptionSave.getInstance().setAutoRecord(true);
        game.tap(400, 640);
        assertTrue(GalveraManager.getInstance().isRecording());
        for (int i = 0; i < 200 && game.find(HomeScreen.class) == null; i++) {
            game.tap(400, 640);
            game.frames(50);
        }
        // The recording began at the start tap and ended with the match.
        assertFalse(GalveraManager.getInstance().isRecording());
        // The shared video's 200 coins spin on the result screen.
        assertTrue(game.find(HomeScreen.class).getChildByTag(19) instanceof CoinSpinner);
        long[] progress = {0};
        // The callback writes into a one-element array because a lambda can capture only
        // effectively final locals.
        GameHelper.getExistingInstance().loadLeaderboardScore("CgkIh4aOsZsNEAIQAw", 1, 0, value -> progress[0] = value);
        // A first win adds 2 to the progress board, a loss 1.
        assertEquals(GameRecords.getInstance().getCurrentWinCount() == 1 ? 2 : 1, progress[0]);
    }

    @Test
    public void videoPageRecordsWithTheFaceCamThenLogsInAndSharesTheVideo() throws Exception {
        // The device has a front camera, a microphone and H.264/AAC encoders; the player allows the camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        addEncoder(MediaFormat.createVideoFormat("video/avc", 640, 480), new int[] {COLOR_FormatSurface});
        addEncoder(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GalveraNativeBridge.setInt("faceCamGetTextureId", 5); // the native renderer's camera texture

        start();
        tap(openSettings().getChildByTag(9));
        game.frames(30);
        VideoShareMenu videoPage = game.find(VideoShareMenu.class);
        long coins = CoinWallet.getInstance().getBalance();
        // The face-camera start and stop counts are read from the native bridge before recording,
        // so each step can be checked as exactly one more.
        int faceCamStarts = GalveraNativeBridge.getInt("faceCamStartSession", 0);
        int faceCamStops = GalveraNativeBridge.getInt("faceCamStopSession", 0);
        tap(videoPage.getChildByTag(3)); // record
        assertTrue(GalveraManager.getInstance().isRecording());
        assertEquals(faceCamStarts + 1, GalveraNativeBridge.getInt("faceCamStartSession", 0));

        tap(videoPage.getChildByTag(3)); // stop: the video is offered for sharing, and the player shares it
        assertFalse(GalveraManager.getInstance().isRecording());
        assertEquals(faceCamStops + 1, GalveraNativeBridge.getInt("faceCamStopSession", 0));
        assertEquals("TopLeft", SessionManager.getCurrentSession().getMetadata().getString("camera_corner"));
        assertTrue(AccountManager.isLoggedIn());
        // The 200-coin reward for the shared video is paid before the page is closed.
        assertEquals(coins + 200, CoinWallet.getInstance().getBalance());

        // An upload that ends after the page is closed reaches no closed page.
        game.frames(100);
        tap(videoPage.getChildByTag(104)); // the coin popup, over the page, goes
        tap(videoPage.getChildByTag(104));
        game.frames(30);
        assertNull(game.find(VideoShareMenu.class));
        // Upload completion is delivered with 2 after the page is gone. The two frames after it
        // must run without reaching the closed page.
        GalveraManager.getInstance().onGalveraUploadDidComplete(2);
        game.frames(2);
    }

    /**
     * Registers an encoder named after the format's MIME type, with that format in its
     * capabilities; the audio encoder passes null colour formats.
     */
    private static void addEncoder(MediaFormat format, int[] colorFormats) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(format.getString(MediaFormat.KEY_MIME))
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).setColorFormats(colorFormats).build()).build());
    }

    @Test
    public void costumeShopSharesItsScreenshotThroughAContentUri() throws Exception {
        start();
        tap(game.find(SimpleMenu.class).getChildByTag(1));
        game.frames(40);
        tap(game.find(CostumeShopScreen.class).getChildByTag(4));
        Intent chooser = null;
        // Polls one frame at a time, up to 200, because the screenshot is made and shared over
        // later frames.
        for (int i = 0; i < 200 && chooser == null; i++) {
            game.frames(1);
            chooser = shadowOf(game.activity).getNextStartedActivity();
        }
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
        Uri screenshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot goes out as a content URI with read permission granted and type
        // image/jpeg, and the file at its path is not empty.
        assertEquals("content", screenshot.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("image/jpeg", game.activity.getContentResolver().getType(screenshot));
        assertTrue(new File(screenshot.getPath()).length() > 0);
    }

    @Test
    public void shareWithoutScreenshotSendsTextOnlyAndTheStorePageFallsBackToTheWeb() throws Exception {
        game = new GameDriver();
        MainMenuHandler.getInstance().shareScore(null);
        Intent share = shadowOf(game.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM));

        // No store app is installed, only a browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.alrevio.tennisstar"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities(true), Robolectric refuses to start intents that nothing resolves.
        // The store intent therefore fails, and the call falls back to the web URL that the
        // browser resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainMenuHandler.getInstance().openStorePage();
        assertEquals(web.getData(), shadowOf(game.activity).getNextStartedActivity().getData());
    }

    @Test
    public void startIsTrackedAsAnalyticsHits() throws Exception {
        Field field = AnalyticsTracker.class.getDeclaredField("tracker");
        field.setAccessible(true);
        // The tracker is static and may already hold hits from earlier tests, so only hits sent
        // after this start are checked; before is 0 when no tracker exists yet.
        int before = field.get(null) == null ? 0 : ((Tracker) field.get(null)).getSentHits().size();
        start();
        List<Map<String, String>> hits = ((Tracker) field.get(null)).getSentHits();
        hits = hits.subList(before, hits.size());
        // Expects an event hit in category InventoryCoin, and a hit for the Screen_StartMenu
        // screen that starts a session.
        assertTrue(hits.stream().anyMatch(hit -> "event".equals(hit.get("&t")) && "InventoryCoin".equals(hit.get("&ec"))));
        assertTrue(hits.stream().anyMatch(hit -> "Screen_StartMenu".equals(hit.get("&cd")) && "start".equals(hit.get("&sc"))));
    }
}
