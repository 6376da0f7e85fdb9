// Stand-in for Play Games' RoomConfig (play-services-games, served only as an AAR): how a player
// enters a room (the players it invites, the number of players to auto-match, or the invitation
// it accepts) and the listeners that the room stand-in calls back.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {
	final RoomUpdateListener updateListener;
	RoomStatusUpdateListener statusListener;
	RealTimeMessageReceivedListener messageListener;
	final ArrayList<String> invitedPlayerIds = new ArrayList<>();
	int maxAutoMatchPlayers;
	String invitationId;

	private RoomConfig(RoomUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(new RoomConfig(listener));
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		return criteria;
	}

	public static class Builder {
		private final RoomConfig config;

		private Builder(RoomConfig config) {
			this.config = config;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			config.messageListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			config.statusListener = listener;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			config.invitedPlayerIds.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria) {
			config.maxAutoMatchPlayers = criteria.getInt("max_automatch_players");
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			config.invitationId = invitationId;
			return this;
		}

		public RoomConfig build() {
			return config;
		}
	}
}
