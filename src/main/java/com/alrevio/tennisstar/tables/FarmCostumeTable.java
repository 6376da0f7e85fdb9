/*
 * Two-entry int table, 0 then 189726; the valid indexes are 0 and 1.
 */
package com.alrevio.tennisstar.tables;

public final class FarmCostumeTable {
    public static final int[] values = {
        0, 189726
    };
}
