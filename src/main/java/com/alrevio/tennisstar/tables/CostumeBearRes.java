/*
 * Six ascending entries from 0 to 261669; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeBearRes {
    public static final int[] values = {
        0, 93999, 145988, 154342, 164175, 261669
    };
}
