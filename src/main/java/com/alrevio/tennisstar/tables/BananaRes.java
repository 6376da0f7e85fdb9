/*
 * Two-entry int table: index 0 holds 0, index 1 holds 16241.
 */
package com.alrevio.tennisstar.tables;

public final class BananaRes {
    public static final int values[] = {
        0, // 0x0
        16241, // 0x1
    };
}
