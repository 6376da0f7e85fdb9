package com.alrevio.tennisstar.tables;

public final class ScoreTableJ {
      /**
       * Two entries, 0 then 4888, far below ScoreTableE through ScoreTableI.
       */
      public static final int[] values = new int[] {
              0, 4888
            };
}
