/*
 * Fourteen ascending entries from 0 to 576689; the valid indexes are 0 to 13.
 */
package com.alrevio.tennisstar.tables;

public final class ItemReadyRes {
    public static final int[] values = {
        0, 44977, 89825, 133197, 177168, 224814, 274960, 322183,
        367878, 406864, 446725, 492215, 534330, 576689
    };
}
