package games.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
    private GameHelper helper;

    @Before
    public void signIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = GameHelper.getInstance2(activity);
        boolean[] signedIn = {false};
        helper.setListener(new GameHelperListener() {
            @Override public void onSignInSucceeded() { signedIn[0] = true; }
            @Override public void onSignInFailed() { }
        });
        // The activity starts: the client connects on start and signs the local player in.
        helper.attachActivity(activity);
        assertTrue(signedIn[0]);
        assertSame(helper, GameHelper.getExistingInstance());
    }

    @After
    public void destroy() {
        helper.destroy();
    }

    @Test
    public void submittedScoreIsReadBackAndIncremented() {
        helper.submitScore("board", 120);
        helper.submitScoreAndLoad("board", 1, 0, 5);
        long[] read = {-1};
        helper.loadLeaderboardScore("board", 1, 0, value -> read[0] = value);
        assertEquals(125, read[0]);
    }

    @Test
    public void savedSnapshotLoadsTheSameBytes() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int[] saved = {0};
        helper.saveSnapshot2("save", new byte[] {1, 2, 3}, null, value -> saved[0] = value);
        ShadowLooper.idleMainLooper();
        assertEquals(1, saved[0]);

        byte[][] loaded = {null};
        helper.loadSnapshot2("save", bytes -> loaded[0] = bytes);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new byte[] {1, 2, 3}, loaded[0]);
    }
}
