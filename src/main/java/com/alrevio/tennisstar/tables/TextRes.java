package com.alrevio.tennisstar.tables;

/**
 * Ten ascending values; the last step, 228179 to 326975, is 98796.
 */
public final class TextRes {
    public static final int values[] = {
        0, // 0x0
        47001, // 0x1
        97142, // 0x2
        148545, // 0x3
        173928, // 0x4
        196007, // 0x5
        202709, // 0x6
        215331, // 0x7
        228179, // 0x8
        326975, // 0x9
    };
}
