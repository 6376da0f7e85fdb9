/*
 * Three ascending entries from 0 up to 84578; the valid indexes are 0 to 2.
 */
package com.alrevio.tennisstar.tables;

public final class BuffStaRes {
    public static final int[] values = {
        0, 16875, 84578
    };
}
