/*
 * Exposes one public static int array that holders read by index directly.
 */
package com.alrevio.tennisstar.tables;

public final class PigCostumeTable {
      /**
       * Two entries, 0 then 199738, so any index past 1 throws.
       */
      public static final int[] values = new int[] {
              0, 199738
            };
}
