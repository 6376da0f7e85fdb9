/*
 * Holds a public offsets array with the same count as ResultTextKrTable; its last step is 214 -
 * 188 = 26.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class ResultTextEnTable
{
   /**
    * Ten values rising from 0; for example, 43 - 19 = 24.
    */
   public static final int[] offsets = new int[]
   {
      0,
      19,
      43,
      62,
      92,
      118,
      144,
      165,
      188,
      214
   };
}
