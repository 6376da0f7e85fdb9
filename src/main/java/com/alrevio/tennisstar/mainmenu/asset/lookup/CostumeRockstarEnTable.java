/*
 * Holds a public offsets array; its last step is 23538 - 17262 = 6276.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeRockstarEnTable
{
   /**
    * Five values rising from 0; for example, 11888 - 5724 = 6164.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5724,
      11888,
      17262,
      23538
   };
}
