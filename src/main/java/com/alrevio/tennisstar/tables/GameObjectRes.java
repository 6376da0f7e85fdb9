/*
 * One-entry int table; index 0 is the only valid index.
 */
package com.alrevio.tennisstar.tables;

public final class GameObjectRes {
    public static final int[] values = {
        0
    };
}
