/*
 * Final class with one constant int array; indexes 0 and 1 are the only valid ones.
 */
package com.alrevio.tennisstar.tables;

public final class InterfaceTable {
      /**
       * Two entries, 0 then 4888, far below HeroCostumeTable through WaterCostumeTable.
       */
      public static final int[] values = new int[] {
              0, 4888
            };
}
