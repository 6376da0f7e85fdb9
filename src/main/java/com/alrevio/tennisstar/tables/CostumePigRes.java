/*
 * Six ascending entries from 0 to 134004; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumePigRes {
    public static final int[] values = {
        0, 30169, 82158, 89901, 101553, 134004
    };
}
