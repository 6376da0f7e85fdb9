/*
 * Twelve-entry int table rising from 0 to 60274; indexes run from 0 to 11.
 */
package com.alrevio.tennisstar.tables;

public final class BallGroundSparkRes {
    public static final int[] values = {
        0, 4291, 13743, 23482, 26656, 30322, 34961, 40543,
        46046, 51601, 56814, 60274
    };
}
