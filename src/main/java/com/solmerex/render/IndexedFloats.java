/*
 * Pairs a vertex index with replacement float data, keeping the array by reference.
 */
package com.solmerex.render;

/**
 * 重新设定某个顶点的浮点数据
 */
public class IndexedFloats {
    public int index; // 顶点原始下标
    public float[] values; // 顶点新的数据

    public IndexedFloats(int index, float[] values) {
        this.index = index;
        this.values = values;
    }
}
