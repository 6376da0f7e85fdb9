/*
 * Holds a public offsets array; its first step is 1768 and its last is 21699 - 19867 = 1832.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberWhiteTable
{
   /**
    * Thirteen ascending values from 0; for example, 3007 - 1768 = 1239.
    */
   public static final int[] offsets = new int[]
   {
      0,
      1768,
      3007,
      4703,
      6548,
      8011,
      9705,
      11562,
      13103,
      15009,
      16884,
      19867,
      21699
   };
}
