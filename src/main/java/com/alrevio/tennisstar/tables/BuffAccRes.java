/*
 * Three ascending entries, 0, 14733 and 87944; indexes 0 to 2 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class BuffAccRes {
    public static final int[] values = {
        0, 14733, 87944
    };
}
