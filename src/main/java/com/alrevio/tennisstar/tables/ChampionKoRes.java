package com.alrevio.tennisstar.tables;

/**
 * Twenty ints rising from 0 to 127873; 0xb to 0xc jumps by 26576, far beyond earlier gaps.
 */
public final class ChampionKoRes {
    public static final int values[] = {
        0, // 0x0
        5173, // 0x1
        10522, // 0x2
        16027, // 0x3
        21556, // 0x4
        23409, // 0x5
        24382, // 0x6
        25040, // 0x7
        25852, // 0x8
        32487, // 0x9
        35634, // 0xa
        38203, // 0xb
        64779, // 0xc
        89629, // 0xd
        91127, // 0xe
        94533, // 0xf
        100393, // 0x10
        100756, // 0x11
        101064, // 0x12
        127873, // 0x13
    };
}
