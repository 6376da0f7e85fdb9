package com.alrevio.tennisstar.tables;

/**
 * Ten ascending values, 0x0 to 0x9; first gap 9102, ending at 76229.
 */
public final class SkullRes {
    public static final int values[] = {
        0, // 0x0
        9102, // 0x1
        16964, // 0x2
        25138, // 0x3
        33514, // 0x4
        42107, // 0x5
        50610, // 0x6
        59155, // 0x7
        67766, // 0x8
        76229, // 0x9
    };
}
