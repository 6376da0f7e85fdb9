/*
 * Two-entry int table: index 0 holds 0, index 1 holds 67300.
 */
package com.alrevio.tennisstar.tables;

public final class SmashPointRes {
    public static final int values[] = {
        0, // 0x0
        67300, // 0x1
    };
}
