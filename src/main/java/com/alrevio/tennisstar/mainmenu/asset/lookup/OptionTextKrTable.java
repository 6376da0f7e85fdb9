/*
 * Holds a public offsets array with the same count as OptionTextEnTable; after the jump noted
 * below, the steps vary, for example 589 - 516 = 73 and 620 - 589 = 31.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class OptionTextKrTable
{
   /**
    * Twenty-seven values rising from 0; gaps stay small until 277 - 205 = 72.
    */
   public static final int[] offsets = new int[]
   {
      0,
      14,
      30,
      47,
      63,
      77,
      95,
      113,
      128,
      146,
      162,
      180,
      192,
      205,
      277,
      313,
      349,
      368,
      382,
      396,
      410,
      430,
      464,
      483,
      516,
      589,
      620
   };
}
