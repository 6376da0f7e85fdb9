// Stand-in for Play Games' LeaderboardScore (play-services-games, served only as an AAR).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
	private final long rawScore;

	LeaderboardScore(long rawScore) {
		this.rawScore = rawScore;
	}

	public long getRawScore() {
		return rawScore;
	}
}
