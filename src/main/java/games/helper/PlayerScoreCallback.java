/*
 * Adapts a leaderboard player-score load result to a LeaderboardScoreCallback. onResult casts the
 * generic Result, and handleScoreResult passes the raw score on, reporting 0 when the player has
 * no score.
 */
package games.helper;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

class PlayerScoreCallback implements ResultCallback
{
	private final LeaderboardScoreCallback	listener_;

	PlayerScoreCallback(final LeaderboardScoreCallback listener)
	{
		listener_ = listener;
	}

	@Override
	public void onResult(Result result)
	{
		// The cast throws ClassCastException if this callback receives any other kind of result.
		handleScoreResult((Leaderboards.LoadPlayerScoreResult) result);
	}

	public void handleScoreResult(final Leaderboards.LoadPlayerScoreResult result)
	{
		LeaderboardScore score = result.getScore();

		if (listener_ != null)
		{
			// A missing score is reported as 0, so a player with no entry looks the same to the
			// listener as one who scored zero.
			if (score != null)
				listener_.addValue(score.getRawScore());
			else
				listener_.addValue(0);
		}
	}
}
