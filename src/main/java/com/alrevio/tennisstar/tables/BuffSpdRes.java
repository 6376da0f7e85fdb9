/*
 * Three ascending entries, 0, 15882 and 75144; indexes 0 to 2 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class BuffSpdRes {
    public static final int[] values = {
        0, 15882, 75144
    };
}
