/*
 * Declares an empty interface; a static RealtimeMultiplayer field has this type.
 */
package com.alrevio.tennisstar.multiplayer;

public interface MultiplayerState {
}
