/*
 * Holds a public offsets array the same length as DialogTextKrTable; its last step is 804 - 777 =
 * 27.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class DialogTextEnTable
{
   /**
    * Fifteen ascending values from 0; for example, 490 - 347 = 143.
    */
   public static final int[] offsets = new int[]
   {
      0,
      18,
      41,
      67,
      90,
      112,
      174,
      204,
      293,
      347,
      490,
      625,
      712,
      777,
      804
   };
}
