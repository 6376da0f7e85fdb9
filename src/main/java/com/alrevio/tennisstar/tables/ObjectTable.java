/*
 * Final class exposing a two-entry constant array; index 2 or above throws.
 */
package com.alrevio.tennisstar.tables;

public final class ObjectTable {
      /**
       * Two entries, 0 then 4776; index 1 holds the only nonzero value.
       */
      public static final int[] values = new int[] {
              0, 4776
            };
}
