/*
 * Holds a public offsets array; its first step is 3872 and its last is 39595 - 38355 = 1240.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class NumberAssetBigTable
{
   /**
    * Thirteen ascending values from 0; for example, 38355 - 37959 = 396.
    */
   public static final int[] offsets = new int[]
   {
      0,
      3872,
      7090,
      10973,
      14976,
      18407,
      22166,
      26148,
      29627,
      33865,
      37959,
      38355,
      39595
   };
}
