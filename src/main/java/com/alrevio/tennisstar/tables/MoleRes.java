/*
 * Two-entry int table; values[0] is 0 and values[1] is 10816.
 */
package com.alrevio.tennisstar.tables;

public final class MoleRes {
    public static final int values[] = {
        0, // 0x0
        10816, // 0x1
    };
}
