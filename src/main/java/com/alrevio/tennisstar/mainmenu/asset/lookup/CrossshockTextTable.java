/*
 * Holds a public offsets array; its middle step is 32 - 14 = 18.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CrossshockTextTable
{
   /**
    * Four values rising from 0; for example, 107 - 32 = 75.
    */
   public static final int[] offsets = new int[]
   {
      0,
      14,
      32,
      107
   };
}
