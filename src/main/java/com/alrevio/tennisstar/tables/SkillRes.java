package com.alrevio.tennisstar.tables;

/**
 * Sixteen ascending values, 0x0 to 0xf; the first gap, 0x1 minus 0x0, is 13625.
 */
public final class SkillRes {
    public static final int values[] = {
        0, // 0x0
        13625, // 0x1
        29134, // 0x2
        43260, // 0x3
        59992, // 0x4
        81384, // 0x5
        100314, // 0x6
        116722, // 0x7
        131143, // 0x8
        149087, // 0x9
        163310, // 0xa
        180527, // 0xb
        201293, // 0xc
        221066, // 0xd
        235324, // 0xe
        248489, // 0xf
    };
}
