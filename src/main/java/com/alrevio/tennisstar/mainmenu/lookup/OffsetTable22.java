package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable22
{
   /**
    * Only two values, so the single gap is 131.
    */
   public static final int[] offsets = new int[]
   {
      0,
      131
   };
}
