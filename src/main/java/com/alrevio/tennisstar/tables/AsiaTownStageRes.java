package com.alrevio.tennisstar.tables;

/**
 * 28 values, 0x0 to 0x1b; the top, 1157340, passes one million but stays far inside int range.
 */
public final class AsiaTownStageRes {
    /**
     * The step from 0x19 to 0x1a is 113556, from 936037 to 1049593.
     */
    public static final int values[] = {
        0, // 0x0
        73959, // 0x1
        231538, // 0x2
        269510, // 0x3
        298883, // 0x4
        327973, // 0x5
        359548, // 0x6
        390110, // 0x7
        420521, // 0x8
        453920, // 0x9
        493558, // 0xa
        522499, // 0xb
        556229, // 0xc
        588399, // 0xd
        617061, // 0xe
        648223, // 0xf
        684874, // 0x10
        713321, // 0x11
        751361, // 0x12
        770075, // 0x13
        804533, // 0x14
        839827, // 0x15
        854889, // 0x16
        893879, // 0x17
        911811, // 0x18
        936037, // 0x19
        1049593, // 0x1a
        1157340, // 0x1b
    };
}
