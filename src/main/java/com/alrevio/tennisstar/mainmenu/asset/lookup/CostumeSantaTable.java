/*
 * Holds a public offsets array; its last step is 27122 - 19741 = 7381.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeSantaTable
{
   /**
    * Five values rising from 0; for example, 13450 - 5833 = 7617.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5833,
      13450,
      19741,
      27122
   };
}
