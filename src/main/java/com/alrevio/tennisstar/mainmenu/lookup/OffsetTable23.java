package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable23
{
   /**
    * Only two values, so the single gap is 101.
    */
   public static final int[] offsets = new int[]
   {
      0,
      101
   };
}
