/*
 * Twelve ascending ints from 0 to 127604, held for indexing.
 */
package com.alrevio.tennisstar.tables;

public final class PowerEffectRes {
    public static final int[] values = {
        0, 28595, 39798, 49617, 59001, 66320, 73105, 81437,
        93082, 105954, 119709, 127604
    };
}
