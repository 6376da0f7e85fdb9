/*
 * Exposes one public static int array of length two for direct indexing.
 */
package com.alrevio.tennisstar.tables;

public final class RockCostumeTable {
      /**
       * Same two-entry shape as HeroCostumeTable, with 216266 at index 1.
       */
      public static final int[] values = new int[] {
              0, 216266
            };
}
