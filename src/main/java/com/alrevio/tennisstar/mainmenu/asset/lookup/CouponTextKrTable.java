/*
 * Holds a public offsets array with the same two-entry shape as CouponTextEnTable.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CouponTextKrTable
{
   /**
    * Only two values, so the single gap is 101.
    */
   public static final int[] offsets = new int[]
   {
      0,
      101
   };
}
