package com.alrevio.tennisstar.tables;

/**
 * 25 ascending values, 0x0 to 0x18, starting at 0.
 */
public final class CookieStageRes {
    /**
     * The last step, 0x17 to 0x18, adds 139985, from 788771 to 928756.
     */
    public static final int values[] = {
        0, // 0x0
        42632, // 0x1
        155363, // 0x2
        166081, // 0x3
        175791, // 0x4
        185417, // 0x5
        200181, // 0x6
        220969, // 0x7
        274143, // 0x8
        320214, // 0x9
        378367, // 0xa
        432709, // 0xb
        531511, // 0xc
        540079, // 0xd
        558292, // 0xe
        580369, // 0xf
        592004, // 0x10
        615247, // 0x11
        625053, // 0x12
        638684, // 0x13
        658522, // 0x14
        670106, // 0x15
        689491, // 0x16
        788771, // 0x17
        928756, // 0x18
    };
}
