/*
 * Holds a public offsets array; its first step is 1114 and its last is 11745 - 10428 = 1317.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class PlayerImageTable
{
   /**
    * Thirteen ascending values from 0; for example, 1753 - 1114 = 639.
    */
   public static final int[] offsets = new int[]
   {
      0,
      1114,
      1753,
      2748,
      3848,
      4698,
      5616,
      6731,
      7574,
      8887,
      9974,
      10428,
      11745
   };
}
