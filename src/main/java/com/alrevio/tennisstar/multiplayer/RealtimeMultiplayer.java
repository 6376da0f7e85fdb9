/*
 * Runs one player's side of a Google Play Games real-time room for a two-player match. Results
 * from the selection and invitation screens arrive through onActivityResult, which creates or
 * joins a room. The room callbacks record the room, this player's participant id and a sorted
 * participant list, and most of them forward the event to the RealtimeListener. Incoming message
 * data is queued under the instance lock and read back with pollMessage. After release, most room
 * callbacks leave whatever room they report instead of forwarding it.
 */
package com.alrevio.tennisstar.multiplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import games.helper.ActivityResultListener;
import games.helper.GameHelper;
import games.helper.GamesClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class RealtimeMultiplayer implements ActivityResultListener, RealTimeMessageReceivedListener,
        RealTimeMultiplayer.ReliableMessageSentCallback, RoomStatusUpdateListener, RoomUpdateListener {
    /**
     * Static, so this one switch controls the logging of every instance.
     */
    public static boolean debugLogging;
    private static MultiplayerState state = null;
    private static String lastTag = null;
    private GamesClient clientHolder;
    private Activity activity;
    private RealtimeListener listener;
    /**
     * leaveCurrentRoom leaves this id. While disposed, a callback can set it from a reported room
     * without storing that room.
     */
    private String roomId;
    private Room room;
    private MessageQueue messageQueue;
    private boolean ready;
    private String myParticipantId;
    private Uri myIconUri;
    /**
     * Set once by release and never cleared; the getters, senders and callbacks check it before
     * doing anything.
     */
    private boolean disposed;
    /**
     * Rebuilt from the room's participant list on every peer connect or disconnect, then sorted,
     * so its indices are positions in a sorted list and not in the room's own order.
     */
    private String[] participantIds;
    /**
     * Recorded when an invitation is accepted, so release can decline and dismiss it.
     */
    private String invitationId;
    /** Messages kept until polled; GameStage drains them every frame. */
    private static final int MESSAGE_CAPACITY = 256;
    /** A match room holds two players, so every slot is filled once they are connected. */
    private static final int MAX_PARTICIPANTS = 2;

    /**
     * Uses GameHelper's client, so GameHelper.getInstance must have run, and takes GameHelper's
     * activity results: the player-selection and invitation screens' results (900080001-3) create
     * or join the room.
     */
    public RealtimeMultiplayer(Activity activity)
    {
        this.activity = activity;
        clientHolder = GameHelper.getExistingInstance().getOrCreateClient();
        GameHelper.getExistingInstance().setActivityResultListener(this);
        // Received messages beyond this capacity are dropped, because the result of add is
        // ignored.
        messageQueue = new MessageQueue(MESSAGE_CAPACITY);
        participantIds = new String[MAX_PARTICIPANTS];
    }
    public void release()
    {
        // The flag is set and the listener cleared first, so callbacks that arrive while the room
        // is being left are ignored and reach no listener.
        disposed = true;
        listener = null;
        // The room is left while clientHolder is still set, so getApiClient uses the held client
        // and not the GameHelper fallback.
        leaveCurrentRoom();
        // Any exception from declining or dismissing the stored invitation is swallowed, so
        // release always goes on to clear the rest of its state.
        try { Games.RealTimeMultiplayer.declineInvitation(getApiClient(), invitationId); } catch (Exception e) {}
        try { Games.RealTimeMultiplayer.dismissInvitation(getApiClient(), invitationId); } catch (Exception e) {}
        activity = null;
        if (clientHolder != null) {
            // The activity-result listener is only unregistered when this instance held a client
            // holder, and from a GameHelper still in place: the app's exit destroys it first.
            if (GameHelper.getExistingInstance() != null)
                GameHelper.getExistingInstance().setActivityResultListener(null);
            clientHolder = null;
        }
        myParticipantId = null;
        myIconUri = null;
        room = null;
        invitationId = null;
        participantIds = null;
        if (messageQueue != null) {
            messageQueue.clear();
            messageQueue = null;
        }
    }
    /**
     * Writes at error level, but only while debugLogging is set.
     */
    private void log(String tag, String msg)
    {
        if (RealtimeMultiplayer.debugLogging)
            Log.e(tag, msg);
    }
    public void setListener(RealtimeListener newListener)
    {
        // Ignored after release, so a released instance cannot be given a listener again.
        if (!disposed)
            listener = newListener;
    }

    public void leaveRoom(String roomId)
    {
        if (roomId != null)
        {
            // Any exception from the leave call is logged and not rethrown. Leaving is requested
            // with this object as the room-update listener, so onLeftRoom reports the outcome.
            try {
                log("RealtimeMultiplayer", "@#$#@$#@$#$@#$ LEAVE :: " + roomId);
                Games.RealTimeMultiplayer.leave(getApiClient(), this, roomId);
            } catch (Exception e) {
                log("RealtimeMultiplayer", "@#$#@$#@$#$@#$ LEAVE :: " + roomId + " :: " + e.getMessage());
            }
        }
    }

    public void leaveCurrentRoom() {
        if (roomId != null)
            leaveRoom(roomId);
        // The id is cleared even if the leave call threw, so a second call does nothing.
        roomId = null;
    }

    public boolean isReady()
    {
        return ready;
    }
    public String getMyParticipantId()
    {
        if (disposed) return null;
        return myParticipantId;
    }
    /**
     * Returns -1 until onPeersConnected has filled participantIds with this player's id, and -1
     * after release.
     */
    public int getMyParticipantIndex(){
        return indexOfParticipant(myParticipantId);
    }
    public Uri getMyIconUri() {
        if (disposed) return null;
        return myIconUri;
    }
    public GoogleApiClient getApiClient() {
        // After release clientHolder is null, so this falls back to GameHelper's client, which
        // needs a GameHelper instance to still exist.
        return clientHolder == null ? GameHelper.getExistingInstance().getOrCreateClient().getApiClient() : clientHolder.getApiClient();
    }

    private RoomConfig.Builder newRoomConfigBuilder()
    {
        // Returns null after release; onActivityResult returns early when disposed, so it never
        // builds a room from this null.
        return disposed ? null : RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
    }

    public int sendUnreliableMessage(String receiverId, byte[] msg)
    {
        if (disposed) return 0;
        // Needs room to have been set by onJoinedRoom or onRoomCreated. Returns 0 after release;
        // otherwise it returns whatever the Games call gives back.
        return Games.RealTimeMultiplayer.sendUnreliableMessage(getApiClient(), msg, room.getRoomId(), receiverId);
    }
    public int sendReliableMessage(String receiverId, byte[] msg)
    {
        if (disposed) return 0;
        return Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), this, msg, room.getRoomId(), receiverId);
    }
    public int indexOfParticipant(String participantId)
    {
        if (disposed) return -1;
        if (participantIds == null || participantId == null) return -1;
        for (int i=0; i<participantIds.length; i++)
        {
            // Matches ignoring case and returns the first matching slot; empty slots never match.
            if (participantId.equalsIgnoreCase(participantIds[i]))
                return i;
        }
        return -1;
    }
    public void sortParticipantIds()
    {
        if (disposed) return;
        // A bubble sort that moves null slots to the end and orders the ids by String.compareTo.
        // For example, [null, "b"] becomes ["b", null] and ["p2", "p1"] becomes ["p1", "p2"].
        // Every device that sorts the same ids gets the same order, so the indices match across
        // devices.
        int n = participantIds.length;
        for (int i = 1; i < n; i++)
        {
            for (int k = 0; k < n - i; k++)
            {
                if (participantIds[k + 1] != null && (participantIds[k] == null ? true : participantIds[k].compareTo(participantIds[k + 1]) > 0))
                {
                    String tmp = participantIds[k];
                    participantIds[k] = participantIds[k + 1];
                    participantIds[k + 1] = tmp;
                }
            }
        }
    }
    private void setRoomId(String newRoomId)
    {
        roomId = newRoomId;
    }
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onJoinedRoom : " + statusCode);
        // A join that completes after release still puts this player in a room. Recording the id
        // and then leaving means that room is not kept.
        if (disposed)
        {
            if (room != null)
                setRoomId(room.getRoomId());
            leaveCurrentRoom();
            return;
        }
        // In a room that the other player created, this player is the participant whose id differs
        // from the creator's. With more participants the last such one wins. The id is only filled
        // in while it is still unset.
        if (myParticipantId == null && room != null)
        {
            int index = 0;
            for (Participant p : room.getParticipants()) {
                if (!p.getParticipantId().equals(room.getCreatorId()))
                {
                    myParticipantId = p.getParticipantId();
                    myIconUri = p.getIconImageUri();
                    log ("RealtimeMultiplayer", "!!!!!!!! " + index + " :: MyParticipantID = " + myParticipantId);
                }
                log ("RealtimeMultiplayer", "!!!!!!!! " + index + " :: " + p.getParticipantId());
                index++;
            }
        }
        // The room is stored whatever the status code, and roomId becomes null when no room was
        // given.
        this.room = room;
        setRoomId(this.room != null ? this.room.getRoomId() : null);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onLeftRoom : " + statusCode + ", " + roomId);
        if (disposed) return;
        // A status of 0 is reported as a successful leave.
        if (listener != null)
            listener.onRoomLeft(statusCode == 0);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onRoomConnected : " + statusCode);
        // This callback and several others below only leave the room once the instance is
        // released; otherwise they do nothing beyond logging.
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onRoomCreated : " + statusCode);
        if (disposed)
        {
            if (room != null)
                setRoomId(room.getRoomId());
            leaveCurrentRoom();
            return;
        }
        // The listener is told before the room and this player's id are recorded, so during that
        // call getMyParticipantId still returns the earlier value.
        if (listener != null)
            listener.onRoomCreated(statusCode == 0);
        this.room = room;
        setRoomId(this.room != null ? this.room.getRoomId() : null);
        if (room != null)
        {
            int index = 0;
            for (Participant p : room.getParticipants()) {
                // The creator of a newly created room is this player, which mirrors the
                // non-creator choice in onJoinedRoom.
                if (p.getParticipantId().equals(room.getCreatorId()))
                {
                    myParticipantId = p.getParticipantId();
                    myIconUri = p.getIconImageUri();
                    log ("RealtimeMultiplayer", "!!!!!!!! " + index + " :: MyParticipantID = " + myParticipantId);
                }
                log ("RealtimeMultiplayer", "!!!!!!!! " + index + " :: " + p.getParticipantId());
                index++;
            }
        }
    }

    /**
     * Both queue methods lock on this instance, because message callbacks and the poller can run
     * on different threads. Returns null once release has dropped the queue.
     */
    public synchronized byte[] pollMessage()
    {
        return messageQueue != null ? messageQueue.poll() : null;
    }
    private synchronized void enqueueMessage(byte[] message)
    {
        if (messageQueue != null)
            messageQueue.add(message);
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onRealTimeMessageReceived");
        if (disposed) return;
        // Only the message payload is queued; the sender's id is not kept, so the payload must
        // identify its sender if the receiver needs it.
        enqueueMessage(message.getMessageData());
    }

    @Override
    public void onConnectedToRoom(Room room) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onConnectedToRoom");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onDisconnectedFromRoom");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
        if (listener != null)
            listener.onDisconnected();
    }

    @Override
    public void onP2PConnected(String participantId) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onP2PConnected");
        if (disposed) return;
        if (listener != null)
            listener.onP2PConnected(participantId);
    }

    @Override
    public void onP2PDisconnected(String participantId) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onP2PDisconnected");
        if (disposed) return;
    }

    @Override
    public void onPeerDeclined(Room room, List<String> strings) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeerDeclined");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
        // Each declining participant is reported in a separate call.
        int n = strings.size();
        for (int i = 0; i < n; i++)
        {
            String participantId = strings.get(i);
            if (listener != null)
                listener.onPeerDeclined(participantId);
        }
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> strings) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeerInvitedToRoom");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
    }

    @Override
    public void onPeerJoined(Room room, List<String> strings) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeerJoined");
        // The ids are logged before the disposed check, and the listener is told only that a peer
        // joined, without the ids.
        for(String pid : strings)
            log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeerJoined : " + pid);
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
        if (listener != null)
            listener.onPeerJoined();
    }

    @Override
    public void onPeerLeft(Room room, List<String> strings) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeerLeft");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
        int n = strings.size();
        for (int i = 0; i < n; i++)
        {
            String participantId = strings.get(i);
            if (listener != null)
                listener.onPeerLeft(participantId);
        }
    }

    @Override
    public void onPeersConnected(Room room, List<String> strings) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeersConnected");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
        // Copies the room's full participant list, nulls any slots left over and sorts. For
        // example, room participants "p9" and "p3" give ["p3", "p9"]. The list must hold no more
        // entries than participantIds, which has two slots.
        int i = 0;
        for (Participant p : room.getParticipants())
        {
            participantIds[i] = p.getParticipantId();
            i++;
        }
        for (; i < participantIds.length; i++)
            participantIds[i] = null;
        sortParticipantIds();

        // Only the newly connected ids are forwarded, each with the icon of the matching room
        // participant.
        int n = strings.size();
        Uri iconUri = null;
        for (i = 0; i < n; i++)
        {
            String participantId = strings.get(i);
            for (Participant p : room.getParticipants())
            {
                if (p.getParticipantId().equals(participantId))
                {
                    iconUri = p.getIconImageUri();
                    break;
                }
            }
            if (listener != null)
                listener.onPeerConnected(participantId, iconUri);
        }
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> strings) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeersDisconnected");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
        // The same rebuild as in onPeersConnected, so indices stay in step with the room after a
        // peer drops.
        int i = 0;
        for (Participant p : room.getParticipants())
        {
            participantIds[i] = p.getParticipantId();
            i++;
        }
        for (; i < participantIds.length; i++)
            participantIds[i] = null;
        sortParticipantIds();
        int n = strings.size();
        for (i = 0; i < n; i++) {
            String participantId = strings.get(i);
            if (listener != null)
                listener.onPeerDisconnected(participantId);
            log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onPeersDisconnected : " + participantId);
        }
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onRoomAutoMatching");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
    }

    @Override
    public void onRoomConnecting(Room room) {
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onRoomConnecting");
        if (disposed)
        {
            leaveCurrentRoom();
            return;
        }
    }
    @Override
    public void onActivityResult(int request, int response, Intent data) {
        // Results are ignored after release, so no room is created or joined for a released
        // instance.
        if (disposed)
        {
            return;
        }
        log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 1 :: " + request);
        if (request == 900080001) {
            log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 2 :: " );
            if (response != Activity.RESULT_OK) {
                log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 3 :: ");
                if (listener != null)
                    listener.onRoomCreateRequested(false);
                return;
            }
            // When the "min_automatch_players" and "max_automatch_players" extras are missing they
            // default to 0, and no auto-match criteria are added.
            ArrayList<String> invitePlayers = data.getStringArrayListExtra("players");
            int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
            Bundle autoMatchCriteria = null;
            if (minAutoMatchPlayers > 0) {
                log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 4 :: ");
                // The third argument, 0, is the exclusive-role bitmask, so auto-matched players
                // are not filtered by role.
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            } else {
                log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 5 :: ");
            }
            RoomConfig.Builder rtmConfigBuilder = newRoomConfigBuilder();
            rtmConfigBuilder.addPlayersToInvite(invitePlayers);
            if (autoMatchCriteria != null) {
                log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 6 :: ");
                rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            }
            RoomConfig roomConfig = rtmConfigBuilder.build();
            // The create call only starts the request: the listener hears true here, and the
            // result comes later through onRoomCreated.
            Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
            log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 7 :: ");
            if (listener != null)
                listener.onRoomCreateRequested(true);
        } else if (request == 900080002) {
            log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 10 :: ");
            if (response != Activity.RESULT_OK) {
                log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 11 :: ");
                // user canceled
                if (listener != null)
                    listener.onRoomJoinRequested(false);
                return;
            }
            Invitation inv = data.getExtras().getParcelable("invitation");
            // Kept so release can decline and dismiss this invitation.
            invitationId = inv.getInvitationId();
            RoomConfig roomConfig = newRoomConfigBuilder().setInvitationIdToAccept(inv.getInvitationId()).build();
            // Joining completes later through onJoinedRoom, which fills in room and this player's
            // id.
            Games.RealTimeMultiplayer.join(getApiClient(), roomConfig);
            log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 12 :: ");
            if (listener != null)
                listener.onRoomJoinRequested(true);
        } else if (request == 900080003) {
            log ("RealtimeMultiplayer", "@#@#@#@#@#@#@#@# 13 :: ");
            // Unlike the first request code, a cancel here is silent and a successful create sends
            // no listener notification.
            if (response != Activity.RESULT_OK) {
                return;
            }
            data.getExtras();
            ArrayList<String> invitePlayers = data.getStringArrayListExtra("players");
            int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
            Bundle autoMatchCriteria = null;
            if (minAutoMatchPlayers > 0) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            }
            RoomConfig.Builder rtmConfigBuilder = newRoomConfigBuilder();
            rtmConfigBuilder.addPlayersToInvite(invitePlayers);
            if (autoMatchCriteria != null) {
                rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            }
            RoomConfig roomConfig = rtmConfigBuilder.build();
            Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
        }
    }

    @Override
    public void onRealTimeMessageSent(int statusCode, int token, String recipientParticipantId) {
        // Reliable-send results are only logged; the outcome of a send never reaches the listener.
        log ("RealtimeMultiplayer", "@@@@@@@@@@@@@@@@@@@ onRealTimeMessageSent : " + statusCode + ", " + token + ", " + recipientParticipantId);
    }
}
