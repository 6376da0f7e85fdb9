/*
 * Exposes one public static int array of two entries, read by index.
 */
package com.alrevio.tennisstar.tables;

public final class WaterCostumeTable {
      /**
       * Two-entry table, with 0 at index 0 and 215518 at index 1.
       */
      public static final int[] values = new int[] {
              0, 215518
            };
}
