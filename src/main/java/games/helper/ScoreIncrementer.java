/*
 * Receives a player's current leaderboard score and submits that score plus a fixed amount to the
 * same leaderboard through GameHelper. For example, a current 120 with modify_amount 5 submits
 * 125.
 */
package games.helper;

class ScoreIncrementer implements LeaderboardScoreCallback
{
	private final GameHelper	handler_;
	private final String	leaderboard_id_;
	private final long		modify_amount_;

	ScoreIncrementer(final GameHelper handler, final String leaderboard_id,
		final long modify_amount)
	{
		handler_ = handler;
		leaderboard_id_ = leaderboard_id;
		modify_amount_ = modify_amount;
	}

	@Override
	public void addValue(long value)
	{
		handler_.submitScore(leaderboard_id_, modify_amount_ + value);
	}
}
