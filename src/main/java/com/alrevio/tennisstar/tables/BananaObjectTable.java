/*
 * Final class whose only member is the public constant int array values.
 */
package com.alrevio.tennisstar.tables;

public final class BananaObjectTable {
      /**
       * Two entries, 0 then 13668; reading index 2 throws ArrayIndexOutOfBoundsException.
       */
      public static final int[] values = new int[] {
              0, 13668
            };
}
