package com.alrevio.tennisstar.tables;

public final class LookupTable39 {
    public static final int[] values = {
        0, 82057, 162937
    };
}
