/*
 * Holds a public offsets array the same length as MessageWindowTable; its last value is 6679 =
 * 5591 + 8 × 136.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MessageWindowEnTable
{
   /**
    * Fourteen values with steps of 136, except 2636 and 2547 around 3044.
    */
   public static final int[] offsets = new int[]
   {
      0,
      136,
      272,
      408,
      3044,
      5591,
      5727,
      5863,
      5999,
      6135,
      6271,
      6407,
      6543,
      6679
   };
}
