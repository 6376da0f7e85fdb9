/*
 * Eleven ascending ints from 0 to 57396, read by index.
 */
package com.alrevio.tennisstar.tables;

public final class RunSmogRes {
    public static final int[] values = {
        0, 3808, 8024, 12761, 17999, 24438, 31671, 39038,
        45460, 51441, 57396
    };
}
