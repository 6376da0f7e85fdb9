/*
 * Six ascending entries from 0 to 172578; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeHeroRes {
    public static final int[] values = {
        0, 26941, 78218, 88696, 96476, 172578
    };
}
