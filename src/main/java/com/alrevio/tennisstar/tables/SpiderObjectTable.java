/*
 * Exposes one public static int array with a single entry, read by index.
 */
package com.alrevio.tennisstar.tables;

public final class SpiderObjectTable {
      /**
       * Length one, holding only 0, so iterating yields a single zero.
       */
      public static final int[] values = new int[] {
              0
            };
}
