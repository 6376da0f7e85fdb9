/*
 * A fixed-capacity first-in, first-out queue of byte arrays. add stores a message at the current
 * count and refuses it when the queue is full; poll returns the entry at index 0 and moves the
 * rest down one slot. After clear the backing array is gone and the capacity is zero, so every
 * later add returns false and every poll returns null.
 */
package com.alrevio.tennisstar.multiplayer;

public class MessageQueue {
    private byte[][] messages;
    private int capacity;
    private int count;

    public MessageQueue(int capacity)
    {
        this.capacity = capacity;
        messages = new byte[capacity][];
    }

    public void clear()
    {
        if (messages != null)
        {
            for (int i=0; i<capacity; i++)
                messages[i] = null;
            messages = null;
        }
        capacity = count = 0;
    }

    /**
     * The message is stored by reference and is not copied. A full queue leaves its contents
     * unchanged.
     */
    public boolean add(byte[] msg)
    {
        if (messages != null)
        {
            if (count < capacity)
            {
                messages[count] = msg;
                count++;
                return true;
            }
        }
        return false;
    }

    public byte[] poll()
    {
        byte[] msg = null;
        if (messages != null)
        {
            if (count > 0)
            {
                // For example, with [a, b, c] and count 3, this returns a, shifts to [b, c, c] and
                // then nulls slot 2, which gives [b, c, null].
                msg = messages[0];
                count--;
                for (int i=0; i<count; i++)
                    messages[i] = messages[i+1];
                messages[count] = null;
            }
        }
        return msg;
    }
}
