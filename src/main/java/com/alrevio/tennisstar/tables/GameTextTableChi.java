/*
 * Final class holding one constant array; like the other language tables, its valid indexes are 0
 * to 35, and index 36 throws ArrayIndexOutOfBoundsException.
 */
package com.alrevio.tennisstar.tables;

public final class GameTextTableChi {
      /**
       * Same 36-entry shape as GameTextTable, rising strictly from 0 to 2638.
       */
      public static final int[] values = new int[] {
              0, 28, 62, 93, 118, 143, 168, 193, 212, 249, 
              274, 462, 517, 756, 856, 954, 1172, 1240, 1416, 1481, 
              1594, 1628, 1798, 1953, 2045, 2208, 2239, 2291, 2340, 2389, 
              2438, 2487, 2542, 2570, 2604, 2638
            };
}
