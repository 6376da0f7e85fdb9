/*
 * Eighteen ascending ints; the steps rise from 5295 to about 40000 mid-table, then fall to 4148.
 */
package com.alrevio.tennisstar.tables;

public final class SmashHitRes {
    public static final int[] values = {
        0, 5295, 23731, 51135, 84435, 116777, 148208, 182311,
        220637, 261279, 301898, 341527, 372837, 392893, 400719, 407094,
        412097, 416245
    };
}
