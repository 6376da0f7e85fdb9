/*
 * Thirteen ascending entries from 0 to 93056; the valid indexes are 0 to 12.
 */
package com.alrevio.tennisstar.tables;

public final class GameInterfaceRes {
    public static final int[] values = {
        0, 7807, 19683, 37605, 41500, 46589, 52423, 59071,
        77744, 86208, 91384, 92290, 93056
    };
}
