/*
 * A one-entry table holding only 0, so index 0 is its sole valid index.
 */
package com.alrevio.tennisstar.tables;

public final class SkullEffectRes {
    public static final int[] values = {
        0
    };
}
