/*
 * Reads the same asset, Game_Img_Title.bar, in two ways: through an AssetReader instance and
 * through the static AssetLoader. Both must give the chunk that follows a 10-byte header, which is
 * a PNG whose first four bytes match the signature and whose bitmap is 4 pixels wide.
 */
package com.solmerex.asset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetReadTest {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    @Test
    public void readerAndLoaderReadTheChunkAfterItsHeader() {
        Context context = RuntimeEnvironment.getApplication();
        AssetReader reader = new AssetReader(context);
        assertTrue(reader.open("Game_Img_Title.bar") > 10);
        int size = reader.readChunk();
        // The chunk is everything after the 10 header bytes, so its size is the byte count in
        // available less 10.
        assertEquals(reader.available - 10, size);
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(reader.buffer, 4));
        Bitmap bitmap = reader.decodeBitmap();
        assertEquals(4, bitmap.getWidth());
        reader.release();

        AssetLoader.init(context);
        byte[] chunk = AssetLoader.readBytes("Game_Img_Title.bar", 0);
        assertEquals(size, chunk.length);
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(chunk, 4));
        AssetLoader.reset();
    }
}
