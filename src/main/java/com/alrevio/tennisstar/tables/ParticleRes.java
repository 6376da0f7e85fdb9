/*
 * A public static table of four ascending ints from 0, read by index.
 */
package com.alrevio.tennisstar.tables;

public final class ParticleRes {
    public static final int[] values = {
        0, 9645, 20709, 26234
    };
}
