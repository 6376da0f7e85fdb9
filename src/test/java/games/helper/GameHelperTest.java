/*
 * Exercises GameHelper: sign-in when the activity is attached, leaderboard submit and load,
 * actions queued until sign-in, and saved-game conflicts. Before each test the helper is taken for
 * a fresh activity, given a listener and attached, which connects and signs the player in before
 * attachActivity returns. After each test the helper is destroyed.
 */
package games.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;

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
        helper = GameHelper.getInstance(activity);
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
        // submitScoreAndLoad adds its last argument to the stored score, so the read below gives
        // 120 + 5 = 125.
        helper.submitScoreAndLoad("board", 1, 0, 5);
        long[] read = {-1};
        // The callback has already run when loadLeaderboardScore returns, since read is checked
        // without idling the looper.
        helper.loadLeaderboardScore("board", 1, 0, value -> read[0] = value);
        assertEquals(125, read[0]);
    }

    @Test
    public void whileSignedOutSubmitsAreDroppedAndSignedInActionsWaitForTheSignIn() {
        helper.detachActivity(); // the activity stops, and the client with it
        // This 50 is dropped while signed out, which is why the read below gives 40 and not 50.
        helper.submitScore("board", 50);
        SnapshotHelper.runWhenSignedIn(() -> helper.submitScore("board", 40));
        ShadowLooper.idleMainLooper(); // the player is signed in, then the action runs
        long[] read = {-1};
        helper.loadLeaderboardScore("board", 1, 0, value -> read[0] = value);
        assertEquals(40, read[0]);
    }

    @Test
    public void aConflictFailsLoadsUntilTheNextSaveResolvesIt() throws Exception {
        // Async tasks now run on the calling thread, so snapshot work completes, and only its
        // posted callbacks wait for the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Two devices open the saved game; the second commits over a version it did not read.
        GoogleApiClient client = helper.client.getApiClient();
        OpenSnapshotResult first = Games.Snapshots.open(client, "save", true).await();
        OpenSnapshotResult second = Games.Snapshots.open(client, "save", true).await();
        first.getSnapshot().getSnapshotContents().writeBytes(new byte[] {1});
        Games.Snapshots.commitAndClose(client, first.getSnapshot(), null);
        second.getSnapshot().getSnapshotContents().writeBytes(new byte[] {2});
        Games.Snapshots.commitAndClose(client, second.getSnapshot(), null);

        // loaded starts non-null, so the later null check shows that the callback ran and got null
        // for the conflicted save.
        byte[][] loaded = {{0}};
        helper.loadSnapshot("save", bytes -> loaded[0] = bytes);
        ShadowLooper.idleMainLooper();
        assertNull(loaded[0]);

        int[] saved = {0};
        // Saving resolves the conflict and reports 1; the load after it returns the bytes {3} from
        // that save, not either device's write.
        helper.saveSnapshot("save", new byte[] {3}, null, value -> saved[0] = value);
        helper.loadSnapshot("save", bytes -> loaded[0] = bytes);
        ShadowLooper.idleMainLooper();
        assertEquals(1, saved[0]);
        assertArrayEquals(new byte[] {3}, loaded[0]);
    }
}
