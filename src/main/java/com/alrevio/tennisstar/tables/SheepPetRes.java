/*
 * Two-entry int table; values[0] is 0 and values[1] is 60807.
 */
package com.alrevio.tennisstar.tables;

public final class SheepPetRes {
    public static final int values[] = {
        0, // 0x0
        60807, // 0x1
    };
}
