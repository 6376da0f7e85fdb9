package com.alrevio.tennisstar.tables;

/**
 * The first twelve values step by exactly 10 from 0 to 110, then 0xc jumps to 38747.
 */
public final class ChampionEngRes {
    public static final int values[] = {
        0, // 0x0
        10, // 0x1
        20, // 0x2
        30, // 0x3
        40, // 0x4
        50, // 0x5
        60, // 0x6
        70, // 0x7
        80, // 0x8
        90, // 0x9
        100, // 0xa
        110, // 0xb
        38747, // 0xc
        38757, // 0xd
        38767, // 0xe
        40134, // 0xf
        40144, // 0x10
        40154, // 0x11
        40164, // 0x12
        78472, // 0x13
    };
}
