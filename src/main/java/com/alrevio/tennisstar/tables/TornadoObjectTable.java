/*
 * Exposes one public static int array of eight entries for direct indexing.
 */
package com.alrevio.tennisstar.tables;

public final class TornadoObjectTable {
      /**
       * Eight ascending entries from 0, one more than BearPetTable through SheepPetTable.
       */
      public static final int[] values = new int[] {
              0, 11182, 43396, 52098, 76508, 81490, 94840, 103118
            };
}
