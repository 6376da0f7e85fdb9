/*
 * Holds a public offsets array; its last step is 23721 - 17350 = 6371.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeHeroEnTable
{
   /**
    * Five values rising from 0; for example, 11477 - 5810 = 5667.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5810,
      11477,
      17350,
      23721
   };
}
