/*
 * Holds a public offsets array; its last step is 28027 - 20389 = 7638.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeWaterboyTable
{
   /**
    * Five values rising from 0; for example, 13707 - 6931 = 6776.
    */
   public static final int[] offsets = new int[]
   {
      0,
      6931,
      13707,
      20389,
      28027
   };
}
