/*
 * Fixed two-entry int table, 0 then 653024; the valid indexes are 0 and 1.
 */
package com.alrevio.tennisstar.tables;

public final class AsiaTownStageTable {
    public static final int[] values = {
        0, 653024
    };
}
