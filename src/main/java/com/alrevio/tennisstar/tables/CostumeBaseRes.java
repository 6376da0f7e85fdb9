/*
 * Six ascending entries from 0 to 285114; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeBaseRes {
    public static final int[] values = {
        0, 98878, 150867, 181870, 209012, 285114
    };
}
