/*
 * Holds a public offsets array the same length as ShareTextKrTable; its last step is 221 - 181 =
 * 40.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class ShareTextEnTable
{
   /**
    * Seven values rising from 0; for example, 131 - 65 = 66.
    */
   public static final int[] offsets = new int[]
   {
      0,
      13,
      49,
      65,
      131,
      181,
      221
   };
}
