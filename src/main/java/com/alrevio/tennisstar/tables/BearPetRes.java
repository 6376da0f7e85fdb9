/*
 * Two-entry int table; values[0] is 0 and values[1] is 45395.
 */
package com.alrevio.tennisstar.tables;

public final class BearPetRes {
    public static final int values[] = {
        0, // 0x0
        45395, // 0x1
    };
}
