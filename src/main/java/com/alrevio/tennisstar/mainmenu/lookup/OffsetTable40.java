package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable40
{
   /**
    * Five values rising from 0; for example, 10830 - 5097 = 5733.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5097,
      10830,
      16172,
      22079
   };
}
