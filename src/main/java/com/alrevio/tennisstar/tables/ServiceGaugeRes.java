package com.alrevio.tennisstar.tables;

/**
 * Five ascending values, 0x0 to 0x4; first gap 20686, last gap 8180.
 */
public final class ServiceGaugeRes {
    public static final int values[] = {
        0, // 0x0
        20686, // 0x1
        33873, // 0x2
        42040, // 0x3
        50220, // 0x4
    };
}
