/*
 * A public offsets array holding only 0 and 142794.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuTitleTable
{
   /**
    * Only two values, so the single gap is 142794.
    */
   public static final int[] offsets = new int[]
   {
      0,
      142794
   };
}
