/*
 * Holds a mesh's joints, polygon markers and edge markers along with its vertex and
 * texture-coordinate buffers. The buffers and polygons are exposed through getters.
 */
package com.solmerex.render;

import com.solmerex.game.Marker;
import com.solmerex.game.Vector2;

import java.nio.FloatBuffer;

/**
 * 为网格结构准备OPENGL缓存
 */
public class MeshBuffers extends GlBufferFactory {
    private Vector2[] joints;
    private Marker[] polygons;
    private Marker[] edges;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Drops every reference, so each getter returns null afterwards.
     */
    public void release() {
        joints = null;
        polygons = null;
        edges = null;
        vertexBuffer = null;
        texCoordBuffer = null;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getTexCoordBuffer() {
        return texCoordBuffer;
    }

    public Marker[] getPolygons() {
        return polygons;
    }
}
