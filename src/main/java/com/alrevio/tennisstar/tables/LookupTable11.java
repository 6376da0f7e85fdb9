package com.alrevio.tennisstar.tables;

public final class LookupTable11 {
    public static final int[] values = {
        0, 5535, 9324, 13915
    };
}
