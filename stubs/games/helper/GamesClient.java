// Stand-in for the Play Games sign-in client that GameHelper drives (the outside helper that holds
// the GoogleApiClient and runs the account sign-in). There is no account service here: a sign-in,
// silent or started by the user, succeeds at once for the one local player and is reported to
// GameHelper's onSignInSucceeded; the client stays connected until its activity stops.
package games.helper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GamesClient {
	private Activity activity;
	private final GoogleApiClient apiClient;
	private GameHelper gameHelper;
	private boolean connectOnStart;
	private boolean connected;

	/** clients says which Play services the game uses (games, plus, saved games); all are here. */
	public GamesClient(Activity activity, int clients) {
		this.activity = activity;
		apiClient = new GoogleApiClient(activity.getApplicationContext());
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	/** The connection never drops while the activity runs, so there is nothing to reconnect. */
	public void setAutoReconnect(boolean autoReconnect) {
	}

	public void setGameHelper(GameHelper gameHelper) {
		this.gameHelper = gameHelper;
	}

	/** The activity starts: with connect-on-start, the player is signed in silently. */
	public void setActivity(Activity activity) {
		this.activity = activity;
		if (connectOnStart)
			connect(false);
	}

	public void onStop() {
		connected = false;
	}

	/** Sign-in never needs a resolution screen here, so no result is for this client. */
	public void onActivityResult(int request, int response, Intent data) {
	}

	public boolean isConnected() {
		return connected;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void connect(boolean userInitiated) {
		if (connected)
			return;
		connected = true;
		if (gameHelper != null)
			gameHelper.onSignInSucceeded();
	}

	/** Whether the player is signed in. */
	public boolean c() {
		return connected;
	}

	/** Starts the sign-in that the user asked for. */
	public void f() {
		connect(true);
	}

	/** Shows the achievements screen. */
	public void e() {
		activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 9003);
	}
}
