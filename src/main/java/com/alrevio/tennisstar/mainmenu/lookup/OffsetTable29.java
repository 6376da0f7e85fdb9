package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable29
{
   /**
    * Only two values, so the single gap is 15.
    */
   public static final int[] offsets = new int[]
   {
      0,
      15
   };
}
