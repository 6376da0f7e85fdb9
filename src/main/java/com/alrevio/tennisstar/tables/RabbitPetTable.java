/*
 * Exposes one public static array of seven ints for callers to index directly.
 */
package com.alrevio.tennisstar.tables;

public final class RabbitPetTable {
      /**
       * Seven ascending entries from 0 up to 552700, the second-highest Progress top.
       */
      public static final int[] values = new int[] {
              0, 176942, 264500, 315818, 393296, 470580, 552700
            };
}
