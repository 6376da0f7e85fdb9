/*
 * Holds a public offsets array; its last step is 22079 - 16172 = 5907.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeFarmboyEnTable
{
   /**
    * Five values rising from 0; for example, 10830 - 5097 = 5733.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5097,
      10830,
      16172,
      22079
   };
}
