/*
 * Two-entry int table; values[0] is 0 and values[1] is 19663.
 */
package com.alrevio.tennisstar.tables;

public final class SpiderRes {
    public static final int values[] = {
        0, // 0x0
        19663, // 0x1
    };
}
