/*
 * Exposes one public static int array, indexed directly by its readers.
 */
package com.alrevio.tennisstar.tables;

public final class SantaCostumeTable {
      /**
       * Two entries: 0 at index 0 and 223726 at index 1.
       */
      public static final int[] values = new int[] {
              0, 223726
            };
}
