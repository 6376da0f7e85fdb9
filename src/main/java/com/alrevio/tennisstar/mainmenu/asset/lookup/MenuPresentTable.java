/*
 * Holds a public offsets array; its first step is 173411, far wider than the rest, and its last
 * step is 336862 - 310901 = 25961.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuPresentTable
{
   /**
    * Sixteen ascending values; for example, 189192 - 173411 = 15781.
    */
   public static final int[] offsets = new int[]
   {
      0,
      173411,
      189192,
      194245,
      202849,
      220781,
      226759,
      232527,
      245907,
      249233,
      254042,
      273030,
      299755,
      305412,
      310901,
      336862
   };
}
