/*
 * Pairs an index with a new Vector3 built from three given floats.
 */
package com.solmerex.render;

import com.solmerex.game.Vector3;

/**
 * 设定带索引的向量顶点坐标
 */
public class IndexedVector {
    public int index;
    public Vector3 vector;

    public IndexedVector(int index, float tx, float ty, float tz) {
        this.index = index;
        vector = new Vector3(tx, ty, tz);
    }
}
