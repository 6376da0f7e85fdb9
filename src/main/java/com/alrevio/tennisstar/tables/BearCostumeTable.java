/*
 * Declares values with the brackets after the name, which Java treats the same as int[].
 */
package com.alrevio.tennisstar.tables;

/**
 * Two entries, 0 and 231470; valid indices are 0 and 1.
 */
public final class BearCostumeTable {
    public static final int values[] = {
        0, // 0x0
        231470, // 0x1
    };
}
