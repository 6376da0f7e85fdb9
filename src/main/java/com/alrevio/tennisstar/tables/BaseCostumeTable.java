/*
 * Sixteen strictly ascending entries from 0 to 1899137; indexes 0 to 15 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class BaseCostumeTable {
    public static final int[] values = {
        0, 120854, 242804, 343486, 480919, 613139, 752275, 867972,
        986360, 1183541, 1376978, 1479727, 1489735, 1597213, 1750903, 1899137
    };
}
