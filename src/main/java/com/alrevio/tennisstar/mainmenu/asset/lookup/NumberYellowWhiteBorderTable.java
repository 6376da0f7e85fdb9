/*
 * Holds a public offsets array; its first step is 3252 and its last is 25540 - 22108 = 3432.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberYellowWhiteBorderTable
{
   /**
    * Ten values rising from 0; for example, 4820 - 3252 = 1568.
    */
   public static final int[] offsets = new int[]
   {
      0,
      3252,
      4820,
      7857,
      10963,
      13581,
      16387,
      19661,
      22108,
      25540
   };
}
