/*
 * Writes four bytes, taken from offset 1 of a six-byte array, through FileStorage. It then checks
 * the stored size and reads the file back with length -1, which returns all 4 bytes into a larger
 * buffer. A file that was never written must read and measure as 0 rather than fail.
 */
package com.solmerex.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {
    @Test
    public void writtenFileReadsBackAndAMissingOneReadsNothing() {
        FileStorage storage = new FileStorage(RuntimeEnvironment.getApplication());
        byte[] data = {1, 2, 3, 4, 5, 6};
        assertEquals(4, storage.write("test.sav", data, 1, 4));
        assertEquals(4, storage.available("test.sav"));
        byte[] back = new byte[8];
        assertEquals(4, storage.read("test.sav", back, 0, -1));
        assertArrayEquals(new byte[] {2, 3, 4, 5}, Arrays.copyOf(back, 4));

        assertEquals(0, storage.read("missing.sav", back, 0, -1));
        assertEquals(0, storage.available("missing.sav"));
    }
}
