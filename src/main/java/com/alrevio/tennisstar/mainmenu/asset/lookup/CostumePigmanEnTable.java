/*
 * Holds a public offsets array; its last step is 23658 - 17461 = 6197.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumePigmanEnTable
{
   /**
    * Five values rising from 0; for example, 11602 - 5668 = 5934.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5668,
      11602,
      17461,
      23658
   };
}
