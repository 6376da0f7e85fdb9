/*
 * Holds a public offsets array with the same two-entry shape as LotteryTextKrTable.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class LotteryTextEnTable
{
   /**
    * Only two values, so the single gap is 14.
    */
   public static final int[] offsets = new int[]
   {
      0,
      14
   };
}
