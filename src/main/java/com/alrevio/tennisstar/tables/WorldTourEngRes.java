package com.alrevio.tennisstar.tables;

/**
 * 46 values, the same length as WorldTourRes, indices 0x0 to 0x2d, rising strictly from 0.
 */
public final class WorldTourEngRes {
    /**
     * Runs of step 10 recur (0 to 80, 38929 to 39049); the last two entries, 370816 and 370826,
     * also differ by 10.
     */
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
        38929, // 0x9
        38939, // 0xa
        38949, // 0xb
        38959, // 0xc
        38969, // 0xd
        38979, // 0xe
        38989, // 0xf
        38999, // 0x10
        39009, // 0x11
        39019, // 0x12
        39029, // 0x13
        39039, // 0x14
        39049, // 0x15
        77877, // 0x16
        77887, // 0x17
        79254, // 0x18
        79264, // 0x19
        79274, // 0x1a
        79284, // 0x1b
        94981, // 0x1c
        103197, // 0x1d
        119695, // 0x1e
        136684, // 0x1f
        154285, // 0x20
        173165, // 0x21
        191118, // 0x22
        211748, // 0x23
        231306, // 0x24
        248983, // 0x25
        257519, // 0x26
        274418, // 0x27
        292183, // 0x28
        310546, // 0x29
        330503, // 0x2a
        349436, // 0x2b
        370816, // 0x2c
        370826, // 0x2d
    };
}
