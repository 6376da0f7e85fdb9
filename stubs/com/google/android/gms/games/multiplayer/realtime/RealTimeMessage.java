// Stand-in for Play Games' RealTimeMessage (play-services-games, served only as an AAR).
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
	private final byte[] messageData;

	RealTimeMessage(byte[] messageData) {
		this.messageData = messageData;
	}

	public byte[] getMessageData() {
		return messageData;
	}
}
