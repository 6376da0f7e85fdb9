// Stand-in for Play Games' leaderboards (play-services-games, served only as an AAR): the local
// player's best score per leaderboard is kept in the app's preferences (with one player, every
// time span and collection holds that score); the leaderboards screen is an intent the game
// starts.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class Leaderboards {
	public static class LoadPlayerScoreResult implements Result {
		private final LeaderboardScore score;

		LoadPlayerScoreResult(LeaderboardScore score) {
			this.score = score;
		}

		@Override
		public Status getStatus() {
			return new Status(0);
		}

		/** Null when the player has no score on the leaderboard. */
		public LeaderboardScore getScore() {
			return score;
		}
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String id, long score) {
		SharedPreferences prefs = prefs(client);
		// Always keeps the higher score; Play Games follows each leaderboard's order, which may
		// favour lower scores.
		if (!prefs.contains(id) || score > prefs.getLong(id, 0))
			prefs.edit().putLong(id, score).apply();
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String id, int span, int collection) {
		SharedPreferences prefs = prefs(client);
		return new PendingResult<>(new LoadPlayerScoreResult(prefs.contains(id) ? new LeaderboardScore(prefs.getLong(id, 0)) : null));
	}

	private static SharedPreferences prefs(GoogleApiClient client) {
		return client.getContext().getSharedPreferences("games-leaderboards", 0);
	}
}
