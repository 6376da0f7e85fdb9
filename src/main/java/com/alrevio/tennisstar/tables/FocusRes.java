/*
 * Three ascending entries, 0, 82057 and 162937; indexes 0 to 2 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class FocusRes {
    public static final int[] values = {
        0, 82057, 162937
    };
}
