// Stand-in for Play Games' Room (play-services-games, served only as an AAR): a real-time room as
// one participant sees it. Its participant list is the room's own and changes as players come
// and go.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
	private final String roomId;
	private final String creatorId;
	private final ArrayList<Participant> participants;

	Room(String roomId, String creatorId, ArrayList<Participant> participants) {
		this.roomId = roomId;
		this.creatorId = creatorId;
		this.participants = participants;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public ArrayList<Participant> getParticipants() {
		return participants;
	}
}
