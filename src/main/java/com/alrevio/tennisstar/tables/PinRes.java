/*
 * Two-entry int table; values[0] is 0 and values[1] is 14628.
 */
package com.alrevio.tennisstar.tables;

public final class PinRes {
    public static final int values[] = {
        0, // 0x0
        14628, // 0x1
    };
}
