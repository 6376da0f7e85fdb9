/*
 * Exercises RealtimeMultiplayer directly, with two clients in one activity sharing a GameHelper.
 * Activity results passed through the helper create the room (request 900080001, inviting "guest")
 * and then join it (900080002, accepting the invitation). Each client reports room events to an
 * Events recorder. The test then checks that the clients see each other connect, take opposite
 * participant indexes, pass messages both ways, and see each other leave.
 */
package com.alrevio.tennisstar.multiplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.games.multiplayer.Invitation;

import games.helper.GameHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealtimeMultiplayerTest {
    /** Records what a client's room tells it. */
    static class Events implements RealtimeListener {
        /**
         * joined counts calls, while connected and left keep only the most recent participant id.
         */
        int joined;
        String connected, left;
        boolean roomLeft;
        @Override public void onPeerDisconnected(String participantId) { }
        @Override public void onPeerConnected(String participantId, Uri iconUri) { connected = participantId; }
        @Override public void onPeerJoined() { joined++; }
        @Override public void onDisconnected() { }
        @Override public void onPeerLeft(String participantId) { left = participantId; }
        @Override public void onPeerDeclined(String participantId) { }
        @Override public void onP2PConnected(String participantId) { }
        @Override public void onRoomCreateRequested(boolean success) { }
        @Override public void onRoomJoinRequested(boolean success) { }
        @Override public void onRoomCreated(boolean success) { }
        @Override public void onRoomLeft(boolean success) { roomLeft = success; }
    }

    @Test
    public void twoClientsInOneRoomExchangeMessagesAndSeeEachOtherComeAndGo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameHelper helper = GameHelper.getInstance(activity);
        helper.attachActivity(activity);

        // The host picks the guest on the player-selection screen; its result creates the room.
        RealtimeMultiplayer host = new RealtimeMultiplayer(activity);
        Events hostEvents = new Events();
        host.setListener(hostEvents);
        // The host's listener is set before the result arrives, so it sees the guest connect.
        helper.handleActivityResult(900080001, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(Collections.singletonList("guest"))));
        // The guest accepts the invitation on the invitation screen.
        RealtimeMultiplayer guest = new RealtimeMultiplayer(activity);
        Events guestEvents = new Events();
        guest.setListener(guestEvents);
        helper.handleActivityResult(900080002, Activity.RESULT_OK,
                new Intent().putExtra("invitation", new Invitation("guest")));

        String hostId = host.getMyParticipantId(), guestId = guest.getMyParticipantId();
        assertEquals(1, hostEvents.joined);
        assertEquals(guestId, hostEvents.connected);
        assertEquals(hostId, guestEvents.connected);
        // Both sort the same two ids, so they take opposite sides.
        assertEquals(1, host.getMyParticipantIndex() + guest.getMyParticipantIndex());

        // A reliable and an unreliable message each reach the other side, where pollMessage
        // returns them byte for byte.
        host.sendReliableMessage(guestId, new byte[] {7});
        guest.sendUnreliableMessage(hostId, new byte[] {8});
        assertArrayEquals(new byte[] {7}, guest.pollMessage());
        assertArrayEquals(new byte[] {8}, host.pollMessage());

        guest.leaveCurrentRoom();
        // Leaving reports success to the guest and the guest's id to the host through onPeerLeft.
        assertTrue(guestEvents.roomLeft);
        assertEquals(guestId, hostEvents.left);
        helper.destroy();
    }
}
