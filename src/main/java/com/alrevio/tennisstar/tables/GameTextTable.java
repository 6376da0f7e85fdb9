/*
 * The last entries differ across the languages: 2536 here, 2638 for Chi, 2661 for Eng and 3691 for
 * Jap, so only the lengths line up.
 */
package com.alrevio.tennisstar.tables;

public final class GameTextTable {
      /**
       * Thirty-six entries starting at 0 and strictly ascending; GameTextTableChi, Eng and Jap match that
       * length.
       */
      public static final int[] values = new int[] {
              0, 30, 61, 90, 110, 130, 150, 168, 182, 216, 
              239, 422, 483, 688, 769, 865, 1079, 1145, 1314, 1366, 
              1465, 1494, 1595, 1814, 1899, 2060, 2085, 2146, 2199, 2256, 
              2309, 2362, 2435, 2458, 2497, 2536
            };
}
