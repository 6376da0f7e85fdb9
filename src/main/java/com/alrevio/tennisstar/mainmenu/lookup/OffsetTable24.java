package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable24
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
