/*
 * Holds up to five pending requests that subclasses add and later flush, where code 1 calls show
 * and code 2 calls hide with the stored value; subclasses override show, hide, flush and clear.
 */
package com.alrevio.ads2;

// Fixed-size queue of pending (type, value) requests, dispatched by flush().
public class SlotQueue {
    /**
     * Type 0 marks a free slot, so 0 cannot be queued as a request type.
     */
    private int   capacity = 5;
    private int[] types    = new int[capacity];
    private int[] values   = new int[capacity];

    /**
     * After this, add and flush would dereference null arrays, so clear must be the last call.
     */
    public void clear() {
        types = null;
        values = null;
    }

    private int findFreeSlot() {
        int i = -1;
        for (i = 0; i < capacity; ++i) {
            if (types[i] == 0) return i;
        }
        return -1;
    }

    /**
     * When all five slots are full, the request is dropped without notice.
     */
    public void add(int type, int value) {
        int i = findFreeSlot();
        if (i != -1) {
            types[i]  = type;
            values[i] = value;
        }
    }

    public void flush() {
        for (int i = 0; i < capacity; ++i) {
            if (types[i] != 0) {
                if (types[i] == 1) {
                    // Because add fills the lowest free slot and flush empties each used slot,
                    // entries run in the order they were added.
                    this.show(values[i]);
                } else
                if (types[i] == 2) {
                    this.hide(values[i]);
                }
                // Other nonzero types are cleared without a call.
                types[i] = 0;
                values[i] = 0;
            }
        }
    }

    public void show(int value) {
    }

    public void hide(int value) {
    }
}
