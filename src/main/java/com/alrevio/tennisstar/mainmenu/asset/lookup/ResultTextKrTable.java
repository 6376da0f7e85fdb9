/*
 * Holds a public offsets array with the same count as ResultTextEnTable; its last step is 221 -
 * 195 = 26.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class ResultTextKrTable
{
   /**
    * Ten values rising from 0; for example, 95 - 60 = 35.
    */
   public static final int[] offsets = new int[]
   {
      0,
      19,
      41,
      60,
      95,
      123,
      151,
      170,
      195,
      221
   };
}
