/*
 * RealtimeMultiplayer calls these on its registered listener to report room requests, room
 * creation and leaving, and peer changes; a boolean is true when the request went ahead or the
 * status was 0.
 */
package com.alrevio.tennisstar.multiplayer;

import android.net.Uri;

public interface RealtimeListener {
    void onPeerDisconnected(String participantId);
    void onPeerConnected(String participantId, Uri iconUri);
    void onPeerJoined();
    void onDisconnected();
    void onPeerLeft(String participantId);
    void onPeerDeclined(String participantId);
    void onP2PConnected(String participantId);
    void onRoomCreateRequested(boolean success);
    void onRoomJoinRequested(boolean success);
    void onRoomCreated(boolean success);
    void onRoomLeft(boolean success);
}
