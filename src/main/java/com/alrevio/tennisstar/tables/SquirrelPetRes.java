/*
 * Two-entry int table: index 0 holds 0, index 1 holds 29393.
 */
package com.alrevio.tennisstar.tables;

public final class SquirrelPetRes {
    public static final int values[] = {
        0, // 0x0
        29393, // 0x1
    };
}
