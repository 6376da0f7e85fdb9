package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable48
{
   /**
    * Five values rising from 0; for example, 11855 - 5856 = 5999.
    */
   public static final int[] offsets = new int[]
   {
      0,
      5856,
      11855,
      17474,
      23687
   };
}
