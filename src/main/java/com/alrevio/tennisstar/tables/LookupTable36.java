package com.alrevio.tennisstar.tables;

public final class LookupTable36 {
    public static final int[] values = {
        0
    };
}
