package com.alrevio.tennisstar.tables;

/**
 * Twelve ascending values, 0x0 to 0xb; neighbouring gaps range from 14332 to 21266.
 */
public final class ElectricRes {
    public static final int values[] = {
        0, // 0x0
        21145, // 0x1
        41919, // 0x2
        62140, // 0x3
        83406, // 0x4
        104389, // 0x5
        125207, // 0x6
        145004, // 0x7
        165270, // 0x8
        183041, // 0x9
        199312, // 0xa
        213644, // 0xb
    };
}
