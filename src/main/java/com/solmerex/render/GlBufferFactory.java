package com.solmerex.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Builds buffers that GL reads directly: direct allocation in native byte order, rewound to
 * position 0.
 */
class GlBufferFactory {
    public static FloatBuffer createFloatBuffer(float[] array) {
        // For example, 12 floats need 48 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);// A float is 4 bytes, therefore we multiply the number if vertices with 4.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    /**
     * offset + length must lie within the array, or put throws IndexOutOfBoundsException. Only
     * length floats are allocated.
     */
    public static FloatBuffer createFloatBufferRange(float[] array, int offset, int length) {
        ByteBuffer bb = ByteBuffer.allocateDirect(length * 4);// A float is 4 bytes, therefore we multiply the number if vertices with 4.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        buffer.put(array, offset, length);
        buffer.position(0);
        return buffer;
    }

    public static ShortBuffer createShortBuffer(short[] array) {
        // For example, 6 shorts need 12 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 2);// A short is 2 bytes
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = bb.asShortBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }
}
