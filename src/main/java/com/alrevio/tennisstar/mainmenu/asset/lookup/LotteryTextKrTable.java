/*
 * Holds a public offsets array with the same two-entry shape as LotteryTextEnTable.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class LotteryTextKrTable
{
   /**
    * Only two values, so the single gap is 15.
    */
   public static final int[] offsets = new int[]
   {
      0,
      15
   };
}
