/*
 * Ten ascending entries from 0 to 261828; indexes 0 to 9 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class BombEffectRes {
    public static final int[] values = {
        0, 32588, 70837, 109281, 140209, 164305, 184123, 190738,
        217544, 261828
    };
}
