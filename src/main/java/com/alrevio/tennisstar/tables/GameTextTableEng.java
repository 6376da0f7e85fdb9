/*
 * Its last entry, 2661, lies between the 2638 of the Chi table and the 3691 of the Jap table;
 * indexes 0 to 35 are valid.
 */
package com.alrevio.tennisstar.tables;

public final class GameTextTableEng {
      /**
       * Thirty-six strictly ascending entries, from 0 up to 2661, the same length as GameTextTable.
       */
      public static final int[] values = new int[] {
              0, 30, 59, 89, 106, 122, 142, 155, 179, 220, 
              239, 452, 527, 761, 847, 964, 1173, 1249, 1402, 1445, 
              1542, 1571, 1680, 1906, 1964, 2134, 2167, 2234, 2290, 2354, 
              2416, 2472, 2537, 2562, 2614, 2661
            };
}
