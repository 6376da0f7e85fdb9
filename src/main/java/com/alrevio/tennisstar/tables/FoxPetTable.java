/*
 * Final class holding one constant int array; the valid indexes are 0 to 6.
 */
package com.alrevio.tennisstar.tables;

public final class FoxPetTable {
      /**
       * Seven ascending entries from 0, ending at 461341, just below DogPetTable's 461523.
       */
      public static final int[] values = new int[] {
              0, 100432, 183448, 240386, 312313, 383668, 461341
            };
}
