/*
 * Holds a public offsets array; its first step is 2821 and its last is 22020 - 19014 = 3006.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberSkyBlueWhiteBorderTable
{
   /**
    * Ten values rising from 0; for example, 4109 - 2821 = 1288.
    */
   public static final int[] offsets = new int[]
   {
      0,
      2821,
      4109,
      6836,
      9465,
      11783,
      14070,
      16907,
      19014,
      22020
   };
}
