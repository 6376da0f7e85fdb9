/*
 * Holds a public offsets array; its last step is 24348 - 17885 = 6463.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeWaterboyEnTable
{
   /**
    * Five values rising from 0; for example, 12230 - 5954 = 6276.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5954,
      12230,
      17885,
      24348
   };
}
