/*
 * Seven ascending ints from 0 to 443627, read by index.
 */
package com.alrevio.tennisstar.tables;

public final class SquirrelPetTable {
    public static final int[] values = {
        0, 106096, 180214, 229333, 300838, 369821, 443627
    };
}
