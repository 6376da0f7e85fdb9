/*
 * Holds a public offsets array; its first step is 1311 and its last is 11526 - 10219 = 1307.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberWhiteGreenBorderTable
{
   /**
    * Eleven values rising from 0; for example, 2024 - 1311 = 713.
    */
   public static final int[] offsets = new int[]
   {
      0,
      1311,
      2024,
      3250,
      4449,
      5566,
      6665,
      7941,
      8981,
      10219,
      11526
   };
}
