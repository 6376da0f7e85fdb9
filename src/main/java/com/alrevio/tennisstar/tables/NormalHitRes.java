/*
 * Six ascending entries from 0 to 73679; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class NormalHitRes {
    public static final int[] values = {
        0, 9277, 24251, 41965, 59429, 73679
    };
}
