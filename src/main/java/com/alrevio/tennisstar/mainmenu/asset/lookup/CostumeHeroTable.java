/*
 * Holds a public offsets array; its last step is 27443 - 20305 = 7138.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeHeroTable
{
   /**
    * Five values rising from 0; for example, 13478 - 6674 = 6804.
    */
   public static final int[] offsets = new int[]
   {
      0,
      6674,
      13478,
      20305,
      27443
   };
}
