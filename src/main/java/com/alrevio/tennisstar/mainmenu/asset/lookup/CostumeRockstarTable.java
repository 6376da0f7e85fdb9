/*
 * Holds a public offsets array; its last step is 27483 - 20274 = 7209.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeRockstarTable
{
   /**
    * Five values rising from 0; for example, 13578 - 6537 = 7041.
    */
   public static final int[] offsets = new int[]
   {
      0,
      6537,
      13578,
      20274,
      27483
   };
}
