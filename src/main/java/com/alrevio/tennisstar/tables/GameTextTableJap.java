/*
 * Has the same 36-entry length as the other three text tables, so indexes 0 to 35 are valid in
 * each of them.
 */
package com.alrevio.tennisstar.tables;

public final class GameTextTableJap {
      /**
       * Thirty-six strictly ascending entries from 0; the last one, 3691, is the largest.
       */
      public static final int[] values = new int[] {
              0, 52, 85, 122, 144, 166, 188, 213, 227, 282, 
              310, 615, 693, 1006, 1164, 1344, 1643, 1738, 1958, 2009, 
              2174, 2202, 2307, 2635, 2778, 3038, 3062, 3178, 3233, 3331, 
              3390, 3449, 3550, 3572, 3636, 3691
            };
}
