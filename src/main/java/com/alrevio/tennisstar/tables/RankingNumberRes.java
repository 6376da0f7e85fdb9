package com.alrevio.tennisstar.tables;

/**
 * Ten values, indices 0x0 to 0x9, rising from 0 to 39388.
 */
public final class RankingNumberRes {
    public static final int values[] = {
        0, // 0x0
        4652, // 0x1
        8139, // 0x2
        12655, // 0x3
        17436, // 0x4
        21206, // 0x5
        25546, // 0x6
        30433, // 0x7
        34300, // 0x8
        39388, // 0x9
    };
}
