/*
 * A one-entry table holding only 0, so any index other than 0 throws.
 */
package com.alrevio.tennisstar.tables;

public final class TextureObjectRes {
    public static final int[] values = {
        0
    };
}
