/*
 * Nine ascending entries from 0 to 107145; indexes 0 to 8 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class MoleEffectRes {
    public static final int[] values = {
        0, 12116, 24917, 39402, 54274, 67477, 80636, 94230,
        107145
    };
}
