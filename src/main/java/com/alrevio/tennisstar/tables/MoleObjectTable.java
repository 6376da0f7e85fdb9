/*
 * Three-entry constant int table; the valid indexes are 0 to 2, and index 3 throws.
 */
package com.alrevio.tennisstar.tables;

public final class MoleObjectTable {
      /**
       * Mixes decimal and hex literals; 0x4f20 is 20256, so the entries still ascend.
       */
      public static final int[] values = new int[] {
              0, 5140, 0x4f20
            };
}
