package com.alrevio.tennisstar.tables;

/**
 * Eight ascending values, 0x0 to 0x7, rising from 0 to 141685.
 */
public final class PowerRes {
    public static final int values[] = {
        0, // 0x0
        20761, // 0x1
        40783, // 0x2
        61396, // 0x3
        81139, // 0x4
        100442, // 0x5
        121169, // 0x6
        141685, // 0x7
    };
}
