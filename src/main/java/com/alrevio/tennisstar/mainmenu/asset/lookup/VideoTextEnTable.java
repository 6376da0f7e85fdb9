/*
 * Holds a public offsets array the same length as VideoTextKrTable; its middle step is 57 - 42 =
 * 15.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class VideoTextEnTable
{
   /**
    * Six values rising from 0; for example, 148 - 86 = 62.
    */
   public static final int[] offsets = new int[]
   {
      0,
      16,
      42,
      57,
      86,
      148
   };
}
