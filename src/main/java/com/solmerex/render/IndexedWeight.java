/*
 * Pairs a vertex index with a float weight value.
 */
package com.solmerex.render;

/*
 * 带下标索引的顶点影响种均值
 */
public class IndexedWeight {
    public int index;
    public float weight;

    public IndexedWeight(int index, float weight) {
        this.index = index;
        this.weight = weight;
    }
}
