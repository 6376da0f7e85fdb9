/*
 * Four ascending ints from 0, with two steps of 10 before the jump to 4325.
 */
package com.alrevio.tennisstar.tables;

public final class PauseEngRes {
    public static final int[] values = {
        0, 10, 20, 4325
    };
}
