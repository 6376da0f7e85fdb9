/*
 * Exposes one public static int array with a single entry.
 */
package com.alrevio.tennisstar.tables;

public final class SkullObjectTable {
      /**
       * Holds only 0 with length 1; index 1 throws ArrayIndexOutOfBoundsException.
       */
      public static final int[] values = new int[] {
              0
            };
}
