/*
 * Fourteen ascending entries from 0 to 571; GameExtendTextTableEng has the same length.
 */
package com.alrevio.tennisstar.tables;

public final class GameExtendTextTable {
    public static final int[] values = {
        0, 57, 100, 131, 179, 255, 287, 341,
        385, 430, 477, 502, 520, 571
    };
}
