/*
 * Exposes one public static int array of two entries for direct indexing.
 */
package com.alrevio.tennisstar.tables;

public final class SmashPointObjectTable {
      /**
       * Two entries, 0 then 15966, the same shape as the other Score tables.
       */
      public static final int[] values = new int[] {
              0, 15966
            };
}
