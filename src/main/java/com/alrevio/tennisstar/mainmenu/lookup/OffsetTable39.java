package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable39
{
   /**
    * Six values rising from 0; for example, 144 - 74 = 70.
    */
   public static final int[] offsets = new int[]
   {
      0,
      14,
      40,
      55,
      74,
      144
   };
}
