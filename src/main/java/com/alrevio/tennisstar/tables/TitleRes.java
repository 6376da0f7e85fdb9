/*
 * Length one, holding only 0, so only index 0 is valid.
 */
package com.alrevio.tennisstar.tables;

public final class TitleRes {
    public static final int[] values = {
        0
    };
}
