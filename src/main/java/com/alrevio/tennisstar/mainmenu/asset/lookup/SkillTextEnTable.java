/*
 * Holds a public offsets array with the same count as SkillTextKrTable; the widening starts at 236
 * - 181 = 55, and the last step is 878 - 851 = 27.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class SkillTextEnTable
{
   /**
    * Twenty-seven values rising from 0; gaps widen later, e.g. 649 - 570 = 79.
    */
   public static final int[] offsets = new int[]
   {
      0,
      16,
      30,
      48,
      62,
      75,
      89,
      102,
      122,
      137,
      152,
      167,
      181,
      236,
      293,
      334,
      380,
      432,
      479,
      520,
      570,
      649,
      715,
      772,
      830,
      851,
      878
   };
}
