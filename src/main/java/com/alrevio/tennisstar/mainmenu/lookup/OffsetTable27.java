package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable27
{
   /**
    * Only two values, so the single gap is 14.
    */
   public static final int[] offsets = new int[]
   {
      0,
      14
   };
}
