/*
 * Holds a public offsets array with the same count as OptionTextKrTable; after the jump noted
 * below, the steps vary, for example 678 - 598 = 80 and 727 - 678 = 49.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class OptionTextEnTable
{
   /**
    * Twenty-seven values rising from 0; gaps stay small until 309 - 206 = 103.
    */
   public static final int[] offsets = new int[]
   {
      0,
      18,
      34,
      51,
      66,
      80,
      103,
      117,
      132,
      146,
      163,
      181,
      193,
      206,
      309,
      353,
      420,
      447,
      463,
      477,
      493,
      513,
      547,
      563,
      598,
      678,
      727
   };
}
