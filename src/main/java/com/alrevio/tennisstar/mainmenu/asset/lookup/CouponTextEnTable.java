/*
 * Holds a public offsets array with the same two-entry shape as CouponTextKrTable.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CouponTextEnTable
{
   /**
    * Only two values, so the single gap is 131.
    */
   public static final int[] offsets = new int[]
   {
      0,
      131
   };
}
