package com.alrevio.tennisstar.tables;

public final class LookupTable32 {
    public static final int[] values = {
        0, 16875, 84578
    };
}
