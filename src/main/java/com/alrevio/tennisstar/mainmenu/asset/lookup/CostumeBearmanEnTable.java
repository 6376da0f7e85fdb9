/*
 * Holds a public offsets array; its last step is 11121 - 8110 = 3011.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeBearmanEnTable
{
   /**
    * Five values rising from 0; for example, 5687 - 2833 = 2854.
    */
   public static final int[] offsets = new int[]
   {
      0,
      2833,
      5687,
      8110,
      11121
   };
}
