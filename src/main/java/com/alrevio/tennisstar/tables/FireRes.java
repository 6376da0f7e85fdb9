package com.alrevio.tennisstar.tables;

/**
 * Sixteen ascending values, 0x0 to 0xf; first gap 15196, last gap 231867 - 217486 = 14381.
 */
public final class FireRes {
    public static final int values[] = {
        0, // 0x0
        15196, // 0x1
        31725, // 0x2
        48210, // 0x3
        64958, // 0x4
        82206, // 0x5
        99300, // 0x6
        116150, // 0x7
        130825, // 0x8
        145501, // 0x9
        160432, // 0xa
        174979, // 0xb
        189091, // 0xc
        203295, // 0xd
        217486, // 0xe
        231867, // 0xf
    };
}
