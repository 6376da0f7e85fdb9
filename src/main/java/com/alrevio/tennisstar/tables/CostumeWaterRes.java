/*
 * Six ascending entries from 0 to 108725; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeWaterRes {
    public static final int[] values = {
        0, 20534, 72523, 81660, 89155, 108725
    };
}
