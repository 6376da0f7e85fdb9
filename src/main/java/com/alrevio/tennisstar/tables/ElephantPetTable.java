/*
 * Final class holding one constant int array; indexes 0 to 6 are valid, and index 7 throws.
 */
package com.alrevio.tennisstar.tables;

public final class ElephantPetTable {
      /**
       * Seven ascending entries; its top value, 617611, is the highest of any Progress table.
       */
      public static final int[] values = new int[] {
              0, 106024, 225868, 306361, 409786, 514004, 617611
            };
}
