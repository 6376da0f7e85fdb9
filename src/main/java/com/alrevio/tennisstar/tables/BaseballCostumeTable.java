/*
 * The trailing comma after the last value adds no third entry in Java.
 */
package com.alrevio.tennisstar.tables;

/**
 * Two entries only, 0 and 207566, so valid indices are 0 and 1.
 */
public final class BaseballCostumeTable {
    public static final int values[] = {
        0, // 0x0
        207566, // 0x1
    };
}
