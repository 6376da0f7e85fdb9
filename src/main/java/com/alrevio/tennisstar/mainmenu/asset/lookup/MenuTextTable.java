/*
 * Holds a public offsets array; its last step is 14007 - 9837 = 4170.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuTextTable
{
   /**
    * Four values rising from 0; for example, 9837 - 3942 = 5895.
    */
   public static final int[] offsets = new int[]
   {
      0,
      3942,
      9837,
      14007
   };
}
