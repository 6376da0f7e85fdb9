/*
 * One-entry int table; any index other than 0 throws ArrayIndexOutOfBoundsException.
 */
package com.alrevio.tennisstar.tables;

public final class GameObjectTable {
    public static final int[] values = {
        0
    };
}
