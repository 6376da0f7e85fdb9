/*
 * Holds a public offsets array with the same count as CostumeTextKrTable; its first step is 18 and
 * its last is 325 - 309 = 16.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeTextEnTable
{
   /**
    * Twenty-two values rising from 0; for example, 38 - 18 = 20.
    */
   public static final int[] offsets = new int[]
   {
      0,
      18,
      38,
      54,
      68,
      82,
      101,
      122,
      139,
      153,
      166,
      180,
      195,
      208,
      222,
      236,
      250,
      263,
      276,
      293,
      309,
      325
   };
}
