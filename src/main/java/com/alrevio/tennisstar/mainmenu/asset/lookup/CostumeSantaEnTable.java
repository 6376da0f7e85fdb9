/*
 * Holds a public offsets array; its last step is 23687 - 17474 = 6213.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeSantaEnTable
{
   /**
    * Five values rising from 0; for example, 11855 - 5856 = 5999.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5856,
      11855,
      17474,
      23687
   };
}
