/*
 * Constant int table in a final class; index 7 or above throws ArrayIndexOutOfBoundsException.
 */
package com.alrevio.tennisstar.tables;

public final class BearPetTable {
      /**
       * Seven ascending entries from 0; the last value, 499710, is the largest.
       */
      public static final int[] values = new int[] {
              0, 100290, 189456, 245303, 327605, 409426, 499710
            };
}
