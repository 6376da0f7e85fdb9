/*
 * Constant int table in a final class; the valid indexes are 0 to 6, and index 7 throws.
 */
package com.alrevio.tennisstar.tables;

public final class DogPetTable {
      /**
       * Seven ascending entries from 0 to 461523; the first gap is 81920.
       */
      public static final int[] values = new int[] {
              0, 81920, 169278, 226996, 305930, 384331, 461523
            };
}
