/*
 * Seven ascending entries from 0 to 65295; indexes 0 to 6 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class InterfaceRes {
    public static final int[] values = {
        0, 3524, 7068, 10616, 51117, 58291, 65295
    };
}
