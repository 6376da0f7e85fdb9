/*
 * Holds a public offsets array; its first step is 1154 and its last is 10827 - 9543 = 1284.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberWhiteBrownBorderTable
{
   /**
    * Eleven values rising from 0; for example, 1771 - 1154 = 617.
    */
   public static final int[] offsets = new int[]
   {
      0,
      1154,
      1771,
      2936,
      4119,
      5091,
      6103,
      7336,
      8263,
      9543,
      10827
   };
}
