/*
 * Three ascending entries from 0 up to 100089; the valid indexes are 0 to 2.
 */
package com.alrevio.tennisstar.tables;

public final class BuffStrRes {
    public static final int[] values = {
        0, 13627, 100089
    };
}
