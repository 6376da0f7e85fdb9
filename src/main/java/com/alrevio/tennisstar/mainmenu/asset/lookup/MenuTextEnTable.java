/*
 * A public offsets array; its last value, 408, is 3 × 136.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuTextEnTable
{
   /**
    * Four values from 0, each 136 above the one before.
    */
   public static final int[] offsets = new int[]
   {
      0,
      136,
      272,
      408
   };
}
