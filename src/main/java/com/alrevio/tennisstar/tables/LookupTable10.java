package com.alrevio.tennisstar.tables;

public final class LookupTable10 {
    public static final int[] values = {
        0
    };
}
