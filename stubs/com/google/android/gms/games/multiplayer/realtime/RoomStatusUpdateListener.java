// Stand-in for Play Games' RoomStatusUpdateListener (play-services-games, served only as an AAR):
// what the other participants of the room do.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
	void onConnectedToRoom(Room room);

	void onDisconnectedFromRoom(Room room);

	void onP2PConnected(String participantId);

	void onP2PDisconnected(String participantId);

	void onPeerDeclined(Room room, List<String> participantIds);

	void onPeerInvitedToRoom(Room room, List<String> participantIds);

	void onPeerJoined(Room room, List<String> participantIds);

	void onPeerLeft(Room room, List<String> participantIds);

	void onPeersConnected(Room room, List<String> participantIds);

	void onPeersDisconnected(Room room, List<String> participantIds);

	void onRoomAutoMatching(Room room);

	void onRoomConnecting(Room room);
}
