package com.alrevio.tennisstar.tables;

/**
 * Eleven values, indices 0x0 to 0xa, rising from 0 to 41399.
 */
public final class PointNumberRes {
    public static final int values[] = {
        0, // 0x0
        4336, // 0x1
        7706, // 0x2
        11940, // 0x3
        16326, // 0x4
        20191, // 0x5
        24283, // 0x6
        28667, // 0x7
        32462, // 0x8
        36889, // 0x9
        41399, // 0xa
    };
}
