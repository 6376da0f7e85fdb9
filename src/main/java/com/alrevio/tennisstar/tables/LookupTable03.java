package com.alrevio.tennisstar.tables;

public final class LookupTable03 {
    public static final int[] values = {
        0, 653024
    };
}
