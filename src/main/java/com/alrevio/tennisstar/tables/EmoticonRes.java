/*
 * One-entry int table, so index 0 is the only valid index.
 */
package com.alrevio.tennisstar.tables;

public final class EmoticonRes {
    public static final int[] values = {
        0
    };
}
