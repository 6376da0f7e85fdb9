/*
 * Two-entry int table: index 0 holds 0, index 1 holds 24187.
 */
package com.alrevio.tennisstar.tables;

public final class DogPetRes {
    public static final int values[] = {
        0, // 0x0
        24187, // 0x1
    };
}
