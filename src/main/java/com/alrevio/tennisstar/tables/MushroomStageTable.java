/*
 * Two-entry int table, 0 then 273878; the valid indexes are 0 and 1.
 */
package com.alrevio.tennisstar.tables;

public final class MushroomStageTable {
    public static final int[] values = {
        0, 273878
    };
}
