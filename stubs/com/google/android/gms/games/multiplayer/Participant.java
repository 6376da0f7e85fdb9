// Stand-in for Play Games' Participant (play-services-games, served only as an AAR): a player in a
// real-time room, under the id the room gave it. The local player has no icon image.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class Participant {
	private final String participantId;

	public Participant(String participantId) {
		this.participantId = participantId;
	}

	public String getParticipantId() {
		return participantId;
	}

	public Uri getIconImageUri() {
		// Always null; Play Games returns the player's icon.
		return null;
	}
}
