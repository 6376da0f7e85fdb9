/*
 * Holds a public offsets array the same length as MenuMenuTable; its last value is 6506 = 5554 + 7
 * × 136.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuMenuEnTable
{
   /**
    * Ten ascending values; every gap is 136 except 5554 - 136 = 5418.
    */
   public static final int[] offsets = new int[]
   {
      0,
      136,
      5554,
      5690,
      5826,
      5962,
      6098,
      6234,
      6370,
      6506
   };
}
