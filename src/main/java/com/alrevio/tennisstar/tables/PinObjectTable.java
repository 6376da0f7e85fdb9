/*
 * Exposes one public static int array for direct indexing, with nothing computed here.
 */
package com.alrevio.tennisstar.tables;

public final class PinObjectTable {
      /**
       * Hex literals: 0x1208 is 4616 and 0xbba6 is 48038, so the entries ascend.
       */
      public static final int[] values = new int[] {
              0, 0x1208, 0xbba6
            };
}
