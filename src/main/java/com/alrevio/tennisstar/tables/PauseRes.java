/*
 * A public static table of four ascending ints starting at 0.
 */
package com.alrevio.tennisstar.tables;

public final class PauseRes {
    public static final int[] values = {
        0, 5535, 9324, 13915
    };
}
