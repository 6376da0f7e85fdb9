package com.alrevio.tennisstar.tables;

public final class LookupTable20 {
    public static final int[] values = {
        0, 26889, 78878, 86241, 97548, 377268
    };
}
