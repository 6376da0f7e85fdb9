package com.alrevio.tennisstar.tables;

public final class LookupTable04 {
    public static final int[] values = {
        0, 339178
    };
}
