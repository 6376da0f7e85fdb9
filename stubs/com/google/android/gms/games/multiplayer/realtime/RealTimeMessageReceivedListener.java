// Stand-in for Play Games' RealTimeMessageReceivedListener (play-services-games, served only as an AAR).
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
	void onRealTimeMessageReceived(RealTimeMessage message);
}
