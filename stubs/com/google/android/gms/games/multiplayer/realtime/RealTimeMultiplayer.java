// Stand-in for Play Games' real-time multiplayer (play-services-games, served only as an AAR): an
// in-process room service. A create opens a room (or, when it asks to auto-match, takes a free
// auto-match place in an open room) and leaves an invitation for each invited player, whose id is
// the invitation's id; a join accepts one. Each player who enters gets its own participant id;
// the others are told it joined and connected, and it is told who is already there. Reliable and
// unreliable messages reach the receiver's message listener at once. A leave tells the others it
// left.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RealTimeMultiplayer {
	/** Status code of a join whose invitation is not open, and of a message with no receiver. */
	private static final int STATUS_NOT_FOUND = 1;

	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	/** A player in a room: its participant, how it entered, and the room as it sees it. */
	private static class Member {
		final Participant participant;
		final RoomConfig config;
		final Room room;

		Member(Participant participant, RoomConfig config, Room room) {
			this.participant = participant;
			this.config = config;
			this.room = room;
		}
	}

	private static class OpenRoom {
		final String roomId;
		final ArrayList<Participant> participants = new ArrayList<>();
		final ArrayList<Member> members = new ArrayList<>();
		int autoMatchPlaces;

		OpenRoom(String roomId) {
			this.roomId = roomId;
		}
	}

	private final HashMap<String, OpenRoom> rooms = new HashMap<>();
	/** Open invitations by invitation id, which is the invited player's id. */
	private final HashMap<String, OpenRoom> invitations = new HashMap<>();
	private int lastId;

	public synchronized void create(GoogleApiClient client, RoomConfig config) {
		OpenRoom room = null;
		if (config.maxAutoMatchPlayers > 0)
			for (OpenRoom open : rooms.values())
				if (open.autoMatchPlaces > 0)
					room = open;
		if (room != null) {
			room.autoMatchPlaces--;
		} else {
			room = new OpenRoom("room" + (++lastId));
			room.autoMatchPlaces = config.maxAutoMatchPlayers;
			rooms.put(room.roomId, room);
			for (String playerId : config.invitedPlayerIds)
				invitations.put(playerId, room);
		}
		enter(room, config, true);
	}

	public synchronized void join(GoogleApiClient client, RoomConfig config) {
		OpenRoom room = invitations.remove(config.invitationId);
		if (room == null || !rooms.containsValue(room))
			config.updateListener.onJoinedRoom(STATUS_NOT_FOUND, null);
		else
			enter(room, config, false);
	}

	public synchronized void declineInvitation(GoogleApiClient client, String invitationId) {
		invitations.remove(invitationId);
	}

	public synchronized void dismissInvitation(GoogleApiClient client, String invitationId) {
		invitations.remove(invitationId);
	}

	/** A player who created (or auto-matched into) the room sees itself as its creator. */
	private void enter(OpenRoom room, RoomConfig config, boolean created) {
		Participant participant = new Participant("p" + (++lastId));
		String creatorId = created ? participant.getParticipantId() : room.members.get(0).room.getCreatorId();
		Member member = new Member(participant, config, new Room(room.roomId, creatorId, room.participants));
		List<String> present = new ArrayList<>();
		for (Participant other : room.participants)
			present.add(other.getParticipantId());
		List<Member> others = new ArrayList<>(room.members);
		room.participants.add(participant);
		room.members.add(member);
		// These run before create or join returns, on the caller's thread; Play Games calls them
		// later, once its servers answer.
		if (created)
			config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, member.room);
		else
			config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, member.room);
		List<String> joined = Collections.singletonList(participant.getParticipantId());
		for (Member other : others) {
			other.config.statusListener.onPeerJoined(other.room, joined);
			other.config.statusListener.onPeersConnected(other.room, joined);
		}
		if (!present.isEmpty())
			config.statusListener.onPeersConnected(member.room, present);
	}

	public synchronized void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
		OpenRoom room = rooms.get(roomId);
		Member leaving = null;
		if (room != null)
			for (Member member : room.members)
				if (member.config.updateListener == listener)
					leaving = member;
		if (leaving == null)
			return;
		room.members.remove(leaving);
		room.participants.remove(leaving.participant);
		if (room.members.isEmpty())
			rooms.remove(roomId);
		listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
		List<String> left = Collections.singletonList(leaving.participant.getParticipantId());
		// A player told of the leave may leave in turn, so the others are taken from a copy.
		for (Member other : new ArrayList<>(room.members)) {
			other.config.statusListener.onPeerLeft(other.room, left);
			other.config.statusListener.onPeersDisconnected(other.room, left);
		}
	}

	public synchronized int sendUnreliableMessage(GoogleApiClient client, byte[] data, String roomId, String recipientParticipantId) {
		return deliver(data, roomId, recipientParticipantId) ? GamesStatusCodes.STATUS_OK : STATUS_NOT_FOUND;
	}

	/** Returns the message's token, or -1 when the receiver is not in the room. */
	public synchronized int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] data, String roomId, String recipientParticipantId) {
		if (!deliver(data, roomId, recipientParticipantId))
			return -1;
		int token = ++lastId;
		// The callback runs before the token is returned; Play Games reports the send later, once
		// delivered.
		if (callback != null)
			callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId);
		return token;
	}

	private boolean deliver(byte[] data, String roomId, String recipientParticipantId) {
		OpenRoom room = rooms.get(roomId);
		if (room != null)
			for (Member member : room.members)
				if (member.participant.getParticipantId().equals(recipientParticipantId)) {
					// Runs on the sender's thread inside this object's lock, and the message has
					// no sender id, unlike Play Games'.
					member.config.messageListener.onRealTimeMessageReceived(new RealTimeMessage(data));
					return true;
				}
		return false;
	}
}
