/*
 * Holds a public offsets array the same length as DialogTextEnTable; its last step is 747 - 719 =
 * 28.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class DialogTextKrTable
{
   /**
    * Fifteen ascending values from 0; for example, 465 - 358 = 107.
    */
   public static final int[] offsets = new int[]
   {
      0,
      15,
      35,
      55,
      75,
      106,
      160,
      194,
      280,
      358,
      465,
      559,
      646,
      719,
      747
   };
}
