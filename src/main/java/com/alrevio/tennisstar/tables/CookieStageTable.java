/*
 * Two-entry int table, 0 then 339178; only indexes 0 and 1 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CookieStageTable {
    public static final int[] values = {
        0, 339178
    };
}
