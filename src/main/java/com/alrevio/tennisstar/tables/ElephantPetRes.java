/*
 * Two-entry int table; values[0] is 0 and values[1] is 27568.
 */
package com.alrevio.tennisstar.tables;

public final class ElephantPetRes {
    public static final int values[] = {
        0, // 0x0
        27568, // 0x1
    };
}
