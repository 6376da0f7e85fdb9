/*
 * Fifteen ascending entries from 0 to 171389; the valid indexes are 0 to 14.
 */
package com.alrevio.tennisstar.tables;

public final class InterfaceCharaRes {
    public static final int[] values = {
        0, 8189, 11930, 16719, 21546, 25904, 30210, 44572,
        60531, 81468, 101077, 117211, 136716, 154031, 171389
    };
}
