package com.alrevio.tennisstar.tables;

public final class ScoreTableG {
      /**
       * Same two-entry shape as ScoreTableE, with 216266 at index 1.
       */
      public static final int[] values = new int[] {
              0, 216266
            };
}
