// Stand-in for Play Games services (play-services-games, served only as an AAR): the entry points
// the game calls, answered on this device for the one local player that games.helper.GamesClient
// signs in.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Snapshots Snapshots = new Snapshots();
	public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
}
