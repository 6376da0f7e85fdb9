/*
 * Holds a public offsets array; its first step is 2802 and its widest is 9123 - 5538 = 3585.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MessageWindowTable
{
   /**
    * Fourteen ascending values from 0; for example, 13692 - 13504 = 188.
    */
   public static final int[] offsets = new int[]
   {
      0,
      2802,
      5538,
      9123,
      10945,
      12909,
      13504,
      13692,
      14374,
      14557,
      15154,
      15342,
      15993,
      16178
   };
}
