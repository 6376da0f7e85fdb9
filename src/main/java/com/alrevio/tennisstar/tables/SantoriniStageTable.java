/*
 * Two ints, 0 and 358144, so the only valid indexes are 0 and 1.
 */
package com.alrevio.tennisstar.tables;

public final class SantoriniStageTable {
    public static final int[] values = {
        0, 358144
    };
}
