/*
 * Six ascending entries from 0 to 137308; indexes 0 to 5 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class CostumeRockRes {
    public static final int[] values = {
        0, 27896, 79885, 91533, 100874, 137308
    };
}
