package com.alrevio.tennisstar.tables;

public final class LookupTable13 {
    public static final int[] values = {
        0
    };
}
