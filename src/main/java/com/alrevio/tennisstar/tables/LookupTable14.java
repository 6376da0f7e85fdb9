package com.alrevio.tennisstar.tables;

public final class LookupTable14 {
    public static final int[] values = {
        0
    };
}
