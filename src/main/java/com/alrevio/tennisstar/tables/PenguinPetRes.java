/*
 * Two-entry int table: index 0 holds 0, index 1 holds 60717.
 */
package com.alrevio.tennisstar.tables;

public final class PenguinPetRes {
    public static final int values[] = {
        0, // 0x0
        60717, // 0x1
    };
}
