/*
 * Eighteen strictly ascending entries from 0 to 162754; valid indexes run from 0 to 17.
 */
package com.alrevio.tennisstar.tables;

public final class BoundPointRes {
    public static final int[] values = {
        0, 8998, 23514, 38240, 53079, 67094, 79981, 91934,
        102956, 112994, 122146, 130490, 137989, 144327, 149636, 154554,
        158925, 162754
    };
}
