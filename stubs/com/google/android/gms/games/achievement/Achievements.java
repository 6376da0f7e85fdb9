// Stand-in for Play Games' achievements (play-services-games, served only as an AAR): the local
// player's unlocked achievements and incremented steps are kept in the app's preferences; the
// achievements screen is an intent the game starts.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
	public void increment(GoogleApiClient client, String id, int numSteps) {
		SharedPreferences prefs = prefs(client);
		// Steps grow unbounded and never unlock it; Play Games unlocks an incremental achievement
		// at its total.
		prefs.edit().putInt(id, prefs.getInt(id, 0) + numSteps).apply();
	}

	public void unlock(GoogleApiClient client, String id) {
		prefs(client).edit().putBoolean("unlocked:" + id, true).apply();
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.ACHIEVEMENTS");
	}

	private static SharedPreferences prefs(GoogleApiClient client) {
		return client.getContext().getSharedPreferences("games-achievements", 0);
	}
}
