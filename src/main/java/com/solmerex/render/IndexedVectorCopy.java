/*
 * Holds an index together with a freshly built Vector3 from three coordinates.
 */
package com.solmerex.render;

import com.solmerex.game.Vector3;

public class IndexedVectorCopy {
    public int index;
    public Vector3 vector;

    public IndexedVectorCopy(int index, float tx, float ty, float tz) {
        this.index = index;
        vector = new Vector3(tx, ty, tz);
    }
}
