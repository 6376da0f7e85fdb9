package com.alrevio.tennisstar.tables;

public final class LookupTable06 {
    public static final int[] values = {
        0, 358144
    };
}
