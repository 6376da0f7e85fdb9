/*
 * A single-method sink for one long score value.
 */
package games.helper;

/**
 * Receives the current player's raw score loaded from a leaderboard (0 when there is none).
 */
public interface LeaderboardScoreCallback
{
	public void addValue(long value);
}
