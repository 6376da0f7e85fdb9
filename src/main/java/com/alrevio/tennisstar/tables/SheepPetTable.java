/*
 * Exposes one public static array of seven ints for direct indexing.
 */
package com.alrevio.tennisstar.tables;

public final class SheepPetTable {
      /**
       * Seven ascending entries; its top, 402173, is the lowest among the seven-entry Progress
       * tables.
       */
      public static final int[] values = new int[] {
              0, 99224, 165968, 210664, 272520, 334233, 402173
            };
}
