package com.alrevio.tennisstar.tables;

public final class LookupTable07 {
    public static final int[] values = {
        0
    };
}
