package com.alrevio.tennisstar.tables;

public final class LookupTable28 {
    public static final int[] values = {
        0, 189726
    };
}
