package com.alrevio.tennisstar.mainmenu.lookup;

public final class OffsetTable35
{
   /**
    * Seven values rising from 0; for example, 98 - 56 = 42.
    */
   public static final int[] offsets = new int[]
   {
      0,
      13,
      40,
      56,
      98,
      147,
      194
   };
}
