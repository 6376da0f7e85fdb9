package com.alrevio.tennisstar.tables;

public final class LookupTable33 {
    public static final int[] values = {
        0, 13627, 100089
    };
}
