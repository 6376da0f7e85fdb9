/*
 * Holds a public offsets array of seventeen values; its first step is 603 and its last is 7965 -
 * 7358 = 607.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberAssetSmallTable
{
   /**
    * Seventeen values rising from 0; for example, 865 - 603 = 262.
    */
   public static final int[] offsets = new int[]
   {
      0,
      603,
      865,
      1398,
      1982,
      2385,
      2913,
      3484,
      3876,
      4596,
      5176,
      5395,
      5669,
      6060,
      6709,
      7358,
      7965
   };
}
