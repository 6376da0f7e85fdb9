package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable12
{
   /**
    * Only two values, so the single gap is 142794.
    */
   public static final int[] offsets = new int[]
   {
      0,
      142794
   };
}
