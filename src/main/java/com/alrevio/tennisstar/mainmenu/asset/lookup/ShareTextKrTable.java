/*
 * Holds a public offsets array the same length as ShareTextEnTable; its last step is 194 - 147 =
 * 47.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class ShareTextKrTable
{
   /**
    * Seven values rising from 0; for example, 98 - 56 = 42.
    */
   public static final int[] offsets = new int[]
   {
      0,
      13,
      40,
      56,
      98,
      147,
      194
   };
}
