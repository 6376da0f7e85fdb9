/*
 * Final class with no methods; its one member is the public static values array.
 */
package com.alrevio.tennisstar.tables;

public final class BombObjectTable {
      /**
       * Single entry 0, so only index 0 can be read and any other index throws.
       */
      public static final int[] values = new int[] {
              0
            };
}
