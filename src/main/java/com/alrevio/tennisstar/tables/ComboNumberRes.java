/*
 * Twelve ascending entries from 0 to 75882; the valid indexes are 0 to 11.
 */
package com.alrevio.tennisstar.tables;

public final class ComboNumberRes {
    public static final int[] values = {
        0, 5742, 9141, 15360, 21319, 26799, 32545, 38380,
        44154, 50154, 55919, 75882
    };
}
