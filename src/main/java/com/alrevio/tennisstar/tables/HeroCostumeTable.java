/*
 * Final class with no methods; values is its only member.
 */
package com.alrevio.tennisstar.tables;

public final class HeroCostumeTable {
      /**
       * Length two: index 0 holds 0 and index 1 holds 180462.
       */
      public static final int[] values = new int[] {
              0, 180462
            };
}
