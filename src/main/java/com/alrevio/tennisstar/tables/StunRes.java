/*
 * Fourteen ascending ints from 0, each step close to 7000.
 */
package com.alrevio.tennisstar.tables;

public final class StunRes {
    public static final int[] values = {
        0, 7006, 13944, 20859, 27613, 34445, 41214, 48138,
        55320, 62307, 69220, 76079, 82881, 89929
    };
}
