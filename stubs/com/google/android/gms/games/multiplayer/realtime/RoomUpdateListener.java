// Stand-in for Play Games' RoomUpdateListener (play-services-games, served only as an AAR): the
// outcome of the caller's own create, join and leave.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
	void onJoinedRoom(int statusCode, Room room);

	void onLeftRoom(int statusCode, String roomId);

	void onRoomConnected(int statusCode, Room room);

	void onRoomCreated(int statusCode, Room room);
}
