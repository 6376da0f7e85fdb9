/*
 * Runs a network match between the game and a second RealtimeMultiplayer acting as the peer in the
 * same activity. startMatch passes the same auto-match result to both, so they share one room. The
 * peer then talks through raw messages: message builds what a stage sends, and next reads what the
 * stage sent. Every message begins with three ints (type, then two zeros here), which next skips.
 */
package com.alrevio.tennisstar.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alrevio.tennisstar.GameDriver;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.Player;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.solmerex.game.ByteStream;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A two-player match over a real-time room: the game as MainActivity starts it on one side, and on
 * the other the peer's session, which speaks the stage's messages as the peer's game would.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMatchTest {
    GameDriver game;
    GameStage stage;

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** The player-selection screen's result: no one invited, one opponent auto-matched. */
    static Intent autoMatch() {
        // An empty invite list with both the minimum and maximum auto-match counts at 1 asks for
        // exactly one random opponent.
        return new Intent().putStringArrayListExtra("players", new ArrayList<String>())
                .putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 1);
    }

    /** A message as a stage writes it: type, phase, shot count, then the sender's motion. */
    static byte[] message(int type, float... motion) {
        ByteStream out = new ByteStream(100);
        out.writeInt(type);
        // The phase and shot count are both written as 0.
        out.writeInt(0);
        out.writeInt(0);
        for (float f : motion) out.writeFloat(f);
        // After the motion floats comes a fixed tail: a float 0, an int 10 and an int 0.
        out.writeFloat(0f);
        out.writeInt(10);
        out.writeInt(0);
        // Copies only the bytes written, so the array ends where the stream's write position
        // stands.
        byte[] data = new byte[out.getWritePos()];
        System.arraycopy(out.getData(), 0, data, 0, data.length);
        return data;
    }

    /** The peer's next message of one of the types, its payload after the header. */
    static ByteStream next(RealtimeMultiplayer peer, int... types) {
        // Drains the peer's queue and drops any message whose type is not asked for. It returns
        // null once the queue is empty, so later calls never see the dropped messages.
        for (byte[] data; (data = peer.pollMessage()) != null; ) {
            ByteStream in = new ByteStream(data);
            int type = in.readInt();
            in.readInt();
            in.readInt();
            for (int t : types) if (t == type) return in;
        }
        return null;
    }

    /** The game on its title, the peer auto-matched into the room it opened, and their match. */
    RealtimeMultiplayer startMatch() throws Exception {
        game = new GameDriver();
        game.frames(60);
        // Request code 900080001 carries the player-selection result. The game opens the room, and
        // the peer given the same result joins it two frames later.
        MainMenuHandler.getInstance().onActivityResult(900080001, Activity.RESULT_OK, autoMatch());
        RealtimeMultiplayer peer = new RealtimeMultiplayer(game.activity);
        peer.onActivityResult(900080001, Activity.RESULT_OK, autoMatch());
        game.frames(2);
        stage = game.find(GameStage.class);
        return peer;
    }

    @Test
    public void roomMatchSendsTheLocalPlayersMovesAndShowsThePeers() throws Exception {
        RealtimeMultiplayer peer = startMatch();
        // In a room match the stage runs with autoPlay set, takes the peer's id as its opponent,
        // and puts the opponent on side 1.
        assertTrue(stage.autoPlay);
        assertEquals(peer.getMyParticipantId(), stage.opponentId);
        assertEquals(1, stage.findOpponent().side);
        // The first thing the stage sends is a message of type 1006.
        assertNotNull(next(peer, 1006));

        // The peer answers with its own 1006, and the tap then lets play begin.
        peer.sendReliableMessage(stage.playerName, message(1006));
        game.tap(400, 640);
        game.frames(20);
        Player me = stage.findActivePlayer();
        ByteStream move = next(peer, 1000, 1003);
        assertNotNull(move);
        // The move message starts with the local player's x, y and z. y is skipped, and x and z
        // must match within 1 unit.
        assertEquals(me.position.x, move.readFloat(), 1f);
        move.readFloat();
        assertEquals(me.position.z, move.readFloat(), 1f);

        // A type 1000 message with x 150 and z 880 moves the stage's opponent there after a single
        // frame.
        peer.sendUnreliableMessage(stage.playerName, message(1000, 150f, 0f, 880f, 0f, 0f, 0f, 0f, 0f, 0f));
        game.frames(1);
        assertEquals(150f, stage.findOpponent().position.x, 1f);
        assertEquals(880f, stage.findOpponent().position.z, 1f);
    }

    @Test
    public void peerLeavingEndsTheMatchAsAWinAndFreesTheRoom() throws Exception {
        RealtimeMultiplayer peer = startMatch();
        peer.sendReliableMessage(stage.playerName, message(1006));
        game.tap(400, 640);
        game.frames(20);
        peer.leaveCurrentRoom();
        game.frames(2);
        // When the peer leaves, the stage shows the dialog tagged 30024, not the one tagged 30023.
        SceneNode dialog = stage.getChildByTag(30024);
        assertNotNull(dialog);
        assertNull(stage.getChildByTag(30023));

        game.frames(30);
        // The dialog's OK button is tag 10002. Tapping it goes to the home screen with one win
        // counted.
        IntRect ok = dialog.getChildByTag(10002).getWorldRect();
        game.tap(ok.x + ok.width / 2, ok.y + ok.height / 2);
        for (int i = 0; i < 300 && game.find(HomeScreen.class) == null; i++) game.frames(1);
        assertNotNull(game.find(HomeScreen.class));
        assertEquals(1, GameRecords.getInstance().getCurrentWinCount());
        // A peer that has left the room can no longer send: sendReliableMessage returns -1.
        assertEquals(-1, peer.sendReliableMessage(stage.playerName, message(1000)));
    }
}
