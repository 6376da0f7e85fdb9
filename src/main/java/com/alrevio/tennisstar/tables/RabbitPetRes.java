/*
 * Two-entry int table: index 0 holds 0, index 1 holds 67400.
 */
package com.alrevio.tennisstar.tables;

public final class RabbitPetRes {
    public static final int values[] = {
        0, // 0x0
        67400, // 0x1
    };
}
