package com.alrevio.tennisstar.tables;

/**
 * Six values; 0x4 to 0x5 steps only 1853, from 185038 to 186891.
 */
public final class ObjectRes {
    public static final int values[] = {
        0, // 0x0
        112847, // 0x1
        123756, // 0x2
        151519, // 0x3
        185038, // 0x4
        186891, // 0x5
    };
}
