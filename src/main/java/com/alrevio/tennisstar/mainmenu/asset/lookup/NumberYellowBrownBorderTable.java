/*
 * Holds a public offsets array; its first step is 1202, its last 10079 - 8780 = 1299.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberYellowBrownBorderTable
{
   /**
    * Ten values rising from 0; for example, 1832 - 1202 = 630.
    */
   public static final int[] offsets = new int[]
   {
      0,
      1202,
      1832,
      3055,
      4373,
      5432,
      6569,
      7880,
      8780,
      10079
   };
}
