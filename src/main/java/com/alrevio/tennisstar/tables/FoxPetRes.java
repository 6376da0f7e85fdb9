/*
 * Two-entry int table: index 0 holds 0, index 1 holds 23608.
 */
package com.alrevio.tennisstar.tables;

public final class FoxPetRes {
    public static final int values[] = {
        0, // 0x0
        23608, // 0x1
    };
}
