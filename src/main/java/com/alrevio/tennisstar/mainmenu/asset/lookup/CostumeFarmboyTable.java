/*
 * Holds a public offsets array; its last step is 15538 - 11400 = 4138.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeFarmboyTable
{
   /**
    * Five values rising from 0; for example, 7733 - 3911 = 3822.
    */
   public static final int[] offsets = new int[]
   {
      0,
      3911,
      7733,
      11400,
      15538
   };
}
