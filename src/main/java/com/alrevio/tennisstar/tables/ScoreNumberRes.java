package com.alrevio.tennisstar.tables;

/**
 * Ten values, 0x0 to 0x9, rising from 0 to 34181; first gap 3850.
 */
public final class ScoreNumberRes {
    public static final int values[] = {
        0, // 0x0
        3850, // 0x1
        7088, // 0x2
        10961, // 0x3
        14954, // 0x4
        18730, // 0x5
        22545, // 0x6
        26534, // 0x7
        30171, // 0x8
        34181, // 0x9
    };
}
