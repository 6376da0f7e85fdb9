/*
 * Six ascending entries from 0 to 120471; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeBaseballRes {
    public static final int[] values = {
        0, 42150, 62407, 72976, 98833, 120471
    };
}
