/*
 * Fourteen ascending entries from 0 to 611, the same length as GameExtendTextTable.
 */
package com.alrevio.tennisstar.tables;

public final class GameExtendTextTableEng {
    public static final int[] values = {
        0, 48, 88, 110, 157, 240, 273, 359,
        411, 458, 512, 541, 565, 611
    };
}
