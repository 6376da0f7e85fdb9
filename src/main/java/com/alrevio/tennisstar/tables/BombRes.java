package com.alrevio.tennisstar.tables;

/**
 * Four ascending values, 0x0 to 0x3, from 0 up to 35372.
 */
public final class BombRes {
    public static final int values[] = {
        0, // 0x0
        14842, // 0x1
        24264, // 0x2
        35372, // 0x3
    };
}
