/*
 * Nine ascending entries from 0 to 78937; indexes 0 to 8 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class FireEffectRes {
    public static final int[] values = {
        0, 9618, 20342, 31642, 42320, 51999, 61945, 70744,
        78937
    };
}
