/*
 * Holds a public offsets array; its last step is 25380 - 18807 = 6573.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumePigmanTable
{
   /**
    * Five values rising from 0; for example, 12472 - 5674 = 6798.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5674,
      12472,
      18807,
      25380
   };
}
