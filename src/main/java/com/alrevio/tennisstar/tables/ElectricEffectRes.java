/*
 * Fourteen ascending entries from 0 to 236489; valid indexes run from 0 to 13.
 */
package com.alrevio.tennisstar.tables;

public final class ElectricEffectRes {
    public static final int[] values = {
        0, 7384, 22089, 43544, 69059, 97465, 122452, 145327,
        161480, 176952, 193293, 209176, 225197, 236489
    };
}
