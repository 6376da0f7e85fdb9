/*
 * Builds a two-mesh model chunk in memory and feeds it to SkinnedModel through an AssetReader
 * whose open and readChunk serve that chunk instead of an asset file. The checks cover the mesh
 * count, the parent link resolved from an index, a mesh lookup by name that ignores case ("ARM"
 * finds "arm"), the triangle and vertex counts, and the frame count a Sprite reads from the model.
 */
package com.solmerex.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solmerex.asset.AssetReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinnedModelTest {

    /** One mesh record: a triangle, no texture, skin, key or normal sections (version 0). */
    private static void putMesh(ByteBuffer out, String name, int parent, int animationFrames) {
        // Names take a fixed 32 bytes, zero-padded; the copy uses name.length(), which matches the
        // byte count only while every character is one byte.
        byte[] nameBytes = new byte[32];
        System.arraycopy(name.getBytes(), 0, nameBytes, 0, name.length());
        out.put(nameBytes).putInt(parent).putInt(0).put((byte) 1).put((byte) 0);
        // Two 4x4 matrices follow, each an identity because i % 5 == 0 picks indices 0, 5, 10 and
        // 15; only the first is followed by three zero floats.
        for (int m = 0; m < 2; m++) {
            for (int i = 0; i < 16; i++) out.putFloat(i % 5 == 0 ? 1 : 0);
            if (m == 0) out.putFloat(0).putFloat(0).putFloat(0);
        }
        // Three vertices of three floats give the 9-float vertex buffer checked below, then one
        // triangle with short indices 0, 1, 2.
        out.putInt(3);
        for (float v : new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0}) out.putFloat(v);
        out.putInt(1).putShort((short) 0).putShort((short) 1).putShort((short) 2);
        out.putInt(0).putInt(0).putInt(0).putInt(0);
        out.putInt(animationFrames).putInt(0).putInt(0).putInt(0);
        out.putInt(0).putInt(0).putInt(0).putInt(0);
    }

    @Test
    public void modelLoadsItsMeshListFromAChunk() {
        ByteBuffer record = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        putMesh(record, "root", -1, 12);
        int size = record.position();
        putMesh(record, "arm", 0, 12);
        ByteBuffer chunk = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        // Layout: the mesh count, then each record prefixed by its length. Both records use the
        // first one's size, which holds because names always fill 32 bytes and the records
        // otherwise differ only in their int values.
        chunk.putInt(2).putInt(size).put(record.array(), 0, size).putInt(size).put(record.array(), size, size);

        SkinnedModel.setLoader(new AssetReader(RuntimeEnvironment.getApplication()) {
            @Override
            public int open(String filename) {
                return chunk.position();
            }

            @Override
            public int readChunk() {
                System.arraycopy(chunk.array(), 0, buffer, 0, chunk.position());
                // Assigning size puts the chunk length in the field as well as in the return
                // value.
                return size = chunk.position();
            }
        });
        SkinnedModel model = new SkinnedModel("Test_Model.bar", 0);
        MeshPart[] meshes = model.getMeshes();
        assertEquals(2, meshes.length);
        assertSame(meshes[0], meshes[1].parent);
        assertSame(meshes[1], model.findBaseMesh("ARM"));
        assertEquals(1, meshes[1].triangleCount);
        assertEquals(9, meshes[1].vertexBuffer.capacity());
        assertEquals(12, new Sprite(model, null, null).getFrameCount());
    }
}
