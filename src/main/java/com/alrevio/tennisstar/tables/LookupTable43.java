package com.alrevio.tennisstar.tables;

public final class LookupTable43 {
    public static final int[] values = {
        0, 9645, 20709, 26234
    };
}
