package com.alrevio.tennisstar.tables;

public final class LookupTable23 {
    public static final int[] values = {
        0, 27896, 79885, 91533, 100874, 137308
    };
}
