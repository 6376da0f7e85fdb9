/*
 * Six ascending entries ending at 377268; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeFarmRes {
    public static final int[] values = {
        0, 26889, 78878, 86241, 97548, 377268
    };
}
