/*
 * Holds a public offsets array with the same count as CostumeTextEnTable; its first step is 18 and
 * its last is 308 - 294 = 14.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeTextKrTable
{
   /**
    * Twenty-two values rising from 0; for example, 34 - 18 = 16.
    */
   public static final int[] offsets = new int[]
   {
      0,
      18,
      34,
      48,
      64,
      80,
      96,
      110,
      128,
      142,
      156,
      170,
      184,
      198,
      212,
      226,
      240,
      252,
      266,
      280,
      294,
      308
   };
}
