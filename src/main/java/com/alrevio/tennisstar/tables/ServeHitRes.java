/*
 * Seventeen ascending ints whose gaps come in equal pairs: 12598 twice, then 21963 twice.
 */
package com.alrevio.tennisstar.tables;

public final class ServeHitRes {
    public static final int[] values = {
        0, 12598, 25196, 47159, 69122, 97175, 125228, 157439,
        189650, 224836, 260022, 297290, 334558, 364636, 394714, 416243,
        437772
    };
}
