package com.alrevio.tennisstar.tables;

public final class LookupTable47 {
    public static final int[] values = {
        0
    };
}
