package com.alrevio.tennisstar.tables;

/**
 * Four values; 0x2 to 0x3 steps only 3564, from 35778 to 39342.
 */
public final class TornadoRes {
    public static final int values[] = {
        0, // 0x0
        15439, // 0x1
        35778, // 0x2
        39342, // 0x3
    };
}
