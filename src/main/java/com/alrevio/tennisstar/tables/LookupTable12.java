package com.alrevio.tennisstar.tables;

public final class LookupTable12 {
    public static final int[] values = {
        0, 10, 20, 4325
    };
}
