/*
 * Six ascending entries from 0 to 91342; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CheerRes {
    public static final int[] values = {
        0, 40920, 52658, 66057, 79812, 91342
    };
}
