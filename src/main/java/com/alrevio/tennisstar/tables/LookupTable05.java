package com.alrevio.tennisstar.tables;

public final class LookupTable05 {
    public static final int[] values = {
        0, 273878
    };
}
