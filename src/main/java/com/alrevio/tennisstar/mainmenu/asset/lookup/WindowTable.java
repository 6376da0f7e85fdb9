/*
 * Holds a public offsets array; its first step is 2262, its narrowest 6311 - 6191 = 120, and its
 * last 9022 - 8867 = 155.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class WindowTable
{
   /**
    * Nineteen values rising from 0; for example, 3375 - 2262 = 1113.
    */
   public static final int[] offsets = new int[]
   {
      0,
      2262,
      3375,
      3704,
      4906,
      5089,
      5481,
      5620,
      6010,
      6191,
      6311,
      6804,
      6966,
      7518,
      7681,
      8169,
      8335,
      8867,
      9022
   };
}
