/*
 * Holds a public offsets array the same length as VideoTextEnTable; its middle step is 55 - 40 =
 * 15.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class VideoTextKrTable
{
   /**
    * Six values rising from 0; for example, 144 - 74 = 70.
    */
   public static final int[] offsets = new int[]
   {
      0,
      14,
      40,
      55,
      74,
      144
   };
}
