/*
 * Six ascending entries from 0 to 95805; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeSantaRes {
    public static final int[] values = {
        0, 25085, 45632, 55990, 65998, 95805
    };
}
