/*
 * Exposes a single public static array of seven ints, with no lookup code of its own.
 */
package com.alrevio.tennisstar.tables;

public final class PenguinPetTable {
      /**
       * Seven ascending entries; the first gap is 122262 and the second is 205610 - 122262 =
       * 83348.
       */
      public static final int[] values = new int[] {
              0, 122262, 205610, 259838, 333293, 407034, 485013
            };
}
